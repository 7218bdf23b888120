/*
 * Action that opens the merge-info editor for one node. The node can come from a property
 * selection, an item list or the project entry given to performOnStatus. Every path ends in
 * applyMergeInfo, which runs MergeInfoPropertyEdit on the node's repository path through
 * SimpleCommandRunner.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SetMergeInfoAction extends AbstractRootedSelectionAction {
  public SetMergeInfoAction(@NotNull final SelectionModel context, @NotNull final Host host) {
    super(context, host);
    updateState();
  }

  @Override
  protected boolean acceptsSelection(@NotNull final ItemList workingCopyItems, @NotNull final SelectionSet nodes, @NotNull final NodeSelection hasAdded) {
    // && binds before ||, so any one of these is enough: a single item that passes isAllBaz, a
    // single versioned node, or a selection that reports added entries.
    return workingCopyItems.hasSingleItem() && workingCopyItems.isAllBaz() || nodes.isSingleVersioned(true) || hasAdded.hasAdded(true);
  }

  @Override
  protected void performOnProperty(@NotNull final SelectionModel context, @NotNull final SelectionSet nodes) {
    final DirectoryNode single = nodes.single();

    applyMergeInfo(single);
  }

  @Override
  protected void performOnItem(@NotNull final SelectionModel context, @NotNull final ItemList workingCopyItems) {
    // The single item must be non-null and a FileNode2, or the precondition or the cast fails.
    final FileNode2 item = (FileNode2) Preconditions.checkNotNull(workingCopyItems.single());

    applyMergeInfo(item);
  }

  @Override
  protected void performOnStatus(@NotNull final SelectionModel context, @NotNull final NodeSelection workingCopyNodes) {
    applyMergeInfo(workingCopyNodes.getProjectEntry());
  }

  private void applyMergeInfo(FileNode file) {
    MergeInfoPropertyEdit edit = new MergeInfoPropertyEdit(file.getRepoPath(), rootProvider);

    SimpleCommandRunner.execute(rootProvider, edit);
  }
}
