/*
 * Action that starts a non-recursive layout fetch for the single selected directory node. create
 * returns null while the layout store is not loaded, so the action exists only for a loaded store.
 * A selection is accepted only when it yields one acceptable node with a URL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LayoutTreeFilter extends AbstractRootedAction
{
  @Nullable
  public static LayoutTreeFilter create(SelectionModel selection, NodeIndex layoutStore, Host host)
  {
    if (!layoutStore.isLoaded())
    {
      return null;
    }

    return new LayoutTreeFilter(selection, layoutStore, host);
  }

  private final NodeIndex layoutStore;

  private LayoutTreeFilter(@NotNull SelectionModel selection, @NotNull NodeIndex layoutStore, @NotNull Host host)
  {
    super(selection, host);
    this.layoutStore = layoutStore;
    // Computes the initial state as soon as the action is built.
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList itemList, SelectionSet selection)
  {
    DirectoryNode node = selection.single();
    if (node == null)
    {
      return false;
    }

    if (!NodeFactory.isAcceptable(node))
    {
      return false;
    }

    // Nodes without a URL are refused, so performOnProperty has a URL to fetch.
    return node.getUrl() != null;
  }

  @Override
  protected void performOnItem(SelectionModel selection, ItemList itemList)
  {
    // This action works only through performOnProperty; calling this throws.
    throw new UnsupportedOperationException();
  }

  @Override
  protected void performOnProperty(SelectionModel selection, SelectionSet selectedItems)
  {
    DirectoryNode node = (DirectoryNode) Preconditions.checkNotNull(selectedItems.single());

    SvnUrl url = node.getUrl();
    SvnUrl parentUrl = node.getParentNode().getUrl();

    // A non-recursive fetch with an empty continuation, so nothing runs after it completes.
    LayoutLoader.fetchLayout(layoutStore, url, parentUrl, rootProvider.getActionContext(), false, Runnables.EMPTY);
  }
}
