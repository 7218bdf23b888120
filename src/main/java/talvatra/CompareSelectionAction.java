/*
 * Offers comparison for a selection. Between one and the configured maximum of files, or a single
 * directory, enables the action. Files are handed to FileComparison, and a single selected node
 * can instead open a ShowPropertyChangesAction for its properties.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CompareSelectionAction extends AbstractRootedAction {
  private final ProjectTreeView context;
  private final LogEnvironment options;

  public CompareSelectionAction(@NotNull SelectionModel selectionModel, @NotNull ProjectTreeView context, @NotNull LogEnvironment options, @NotNull Host host) {
    super(selectionModel, host);
    this.context = context;
    this.options = options;
    // Runs after the fields are set, because acceptsSelection reads options to get the file limit.
    this.updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList items, SelectionSet selection) {
    int size = items.size();
    // Needs at least one and at most getMaxFiles items, and the item list must contain every key
    // in FileComparison.IGNORED_PROPERTIES.
    boolean includesProperty = size >= 1 && size <= this.options.getMaxFilesToOpen().getMaxFiles() && items.containsAllKeys(FileComparison.IGNORED_PROPERTIES);
    // A selection of exactly one directory is accepted even when the item check fails.
    return selection.isSingleOf(SvnNodeKind.DIRECTORY, true) || includesProperty;
  }

  @Override
  protected void performOnItem(SelectionModel selectionModel, ItemList items) {
    FileComparison.startComparison(NodeFactory.createNodes(items.getItems(), false, true), true, (CompareContext) this.options, Callbacks.NO_OP, this.rootProvider.getTaskExecutor(), this.rootProvider, this.rootProvider.getActionContext(), this.context.getStatusTree(), this.context.getViewFilter(), this.rootProvider.getExecutor());
  }

  @Override
  protected void performOnProperty(SelectionModel selectionModel, SelectionSet selection) {
    // checkNotNull makes an empty single selection fail at once; a node that is not a
    // DirectoryNode fails the cast.
    DirectoryNode node = (DirectoryNode)Preconditions.checkNotNull(selection.single());
    ShowPropertyChangesAction action = new ShowPropertyChangesAction(node.getRepoPath(), this.rootProvider.getActionContext(), this.rootProvider.createSvnEnvironment(), (CompareContext) this.options, this.context.getStatusTree());
    SimpleCommandRunner.execute(this.rootProvider, action);
  }

}
