/*
 * Browser action that lets the user dismiss the tag/branch layout stored in the NodeIndex for the
 * selected node's URL. After the user confirms in a CheckboxDialog that names the layout root,
 * ShowFileHistoryTask removes the layout from the cache and refreshes the browser session.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShowFileHistoryAction extends HeadOnlyAction {
  final NodeIndex entryCache;
  final RepositoryBrowserModel context;

  @Nullable
  public static ShowFileHistoryAction create(@NotNull TreeRefresher item,
                                             RepositoryBrowserModel context,
                                             NodeIndex entryCache) {
    if (!item.getEnvironment().isAvailable()) return null;

    return new ShowFileHistoryAction(item, context, entryCache);
  }

  private ShowFileHistoryAction(@NotNull TreeRefresher item,
                                RepositoryBrowserModel context,
                                NodeIndex entryCache) {
    super(item);
    this.context = context;
    this.entryCache = entryCache;
    updateState();
  }

  @Override
  protected boolean isEnabledForItem(@NotNull TreeRefresher item) {
    if (!super.isEnabledForItem(item)) return false;

    SvnNode node = item.getSingleItem();
    // Enabled only when one node is selected and a layout is found for its URL; executeFor repeats
    // the lookup with the same false argument.
    return node != null && entryCache.findLayout(node.getUrl(), false) != null;
  }

  protected void executeFor(@NotNull TreeRefresher item) {
    SvnNode node = item.getSingleItem();

    // The layout is looked up again because the cache may have changed since enablement; if none
    // is found the action ends without a dialog.
    TagBranchLayout layout = entryCache.findLayout(node.getUrl(), false);
    if (layout == null) {
      return;
    }

    CheckboxDialog dialog = new CheckboxDialog(null,
                                               LayoutMessages.getDismissLayoutLabel(),
                                               LayoutMessages.getDismissMessage(layout.getRoot()),
                                               LayoutMessages.getDismissWarning(),
                                               LayoutMessages.getDismissButton(),
                                               false,
                                               context.getPreferences());

    dialog.open(new ShowFileHistoryTask(this, layout));
  }
}
