/*
 * Selection action that is enabled for a single versioned working-copy item, a single repository
 * directory, or a status selection containing an added node. Each case picks one FileNode and runs
 * the changed-properties command for its repository path through the root provider. The state is
 * updated in the constructor, after the store field is set.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PropertyTreeContentProvider extends AbstractRootedSelectionAction {
  @NotNull
  private final PropertyModelHolder propertyStore;

  public PropertyTreeContentProvider(@NotNull SelectionModel selectionModel, @NotNull PropertyModelHolder propertyStore, @NotNull Host actionContext) {
    super(selectionModel, actionContext);

    this.propertyStore = propertyStore;

    // The initial enabled state is computed only after the store has been assigned.
    this.updateState();
  }

  @Override
  protected boolean acceptsSelection(@NotNull ItemList itemList, @NotNull SelectionSet selectionSet, @NotNull NodeSelection nodeSelection) {
    boolean workingcopySingle = itemList.hasSingleItem() && itemList.isAllVersioned();
    boolean repositorySingle = selectionSet.isSingleDirectory(true);
    boolean rootAdded = nodeSelection.hasAdded(true);

    // Any one of the three selection kinds is enough to enable the action.
    return workingcopySingle || repositorySingle || rootAdded;
  }

  @Override
  protected void performOnProperty(@NotNull SelectionModel selectionModel, @NotNull SelectionSet selectionSet) {
    FileNode item = selectionSet.single();
    this.openPropertyDialog(item);
  }

  @Override
  protected void performOnItem(@NotNull SelectionModel selectionModel, @NotNull ItemList itemList) {
    // checkNotNull turns a missing single item into a failure instead of passing null along.
    FileNode2 item = Preconditions.checkNotNull(itemList.single());
    this.openPropertyDialog(item);
  }

  @Override
  protected void performOnStatus(@NotNull SelectionModel selectionModel, @NotNull NodeSelection nodeSelection) {
    FileNode projectEntry = nodeSelection.getProjectEntry();
    this.openPropertyDialog(projectEntry);
  }

  private void openPropertyDialog(FileNode item) {
    ChangedPropertiesAction action = new ChangedPropertiesAction(item.getRepoPath(), this.propertyStore, this.rootProvider);
    // Runs the action through the inherited rootProvider, the same one the action was given.
    SimpleCommandRunner.execute(this.rootProvider, action);
  }
}
