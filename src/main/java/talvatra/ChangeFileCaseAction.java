package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Checks the selected files or directories for names whose case changed outside Subversion and,
 * once confirmed, changes them back to the case Subversion knows.
 */
public final class ChangeFileCaseAction extends AbstractRootedAction {
  public ChangeFileCaseAction(@NotNull final SelectionModel selectionContext, @NotNull final Host rootProvider) {
    super(selectionContext, rootProvider);
    updateState();
  }

  @Override
  protected boolean acceptsSelection(final ItemList workingCopyItems, final SelectionSet nodes) {
    return workingCopyItems.size() > 0 ? workingCopyItems.isAllVersioned() : nodes.isAnyVersioned();
  }

  @Override
  protected void performOnProperty(final SelectionModel selectionContext, final SelectionSet nodes) {
    check(NodeFactory.createNodes(nodes.getItems(), false, true));
  }

  @Override
  protected void performOnItem(final SelectionModel selectionContext, final ItemList items) {
    check(NodeFactory.createNodes(items.getItems(), false, true));
  }

  /**
   * Collects the statuses of the targets in the background; the case-changed files found are
   * offered to be changed back.
   */
  private void check(final List targets) {
    final SourceUrl source = rootProvider.getSource();
    rootProvider.getTaskExecutor().submit(new StatusTask(rootProvider.createSvnEnvironment(), rootProvider.getActionContext()) {
      @Override
      protected TaskResult execute(@NotNull SvnSession session, @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) throws SubversionException {
        final List changed = new CaseChangeChecker(session, source, targets, Depth3.INFINITY).collectStatuses(new CaseChangeStatusRecorder(), true);
        return context -> confirm(changed);
      }
    });
  }

  private void confirm(final List changed) {
    final ChildIndex children = rootProvider.getRoot().getChildren();
    final List files = new ArrayList();
    for (final RepoPath2 path : (List<RepoPath2>) changed) {
      final Object node = children != null ? children.lookup(path) : null;
      if (node instanceof FileNode2) {
        files.add(node);
      }
    }
    if (files.isEmpty()) {
      return;
    }

    final CheckboxDialog dialog = new CheckboxDialog(null,
       FixStrings.getTitle(),
       FixStrings.getChangeCaseQuestion(files.size()),
       FixStrings.getChangeCaseHint(files.size()),
       FixStrings.getButtonLabel(),
       false, rootProvider.getActionContext());

    dialog.open(new OpenPropertyDialog(new FixView(rootProvider), ItemList.from(files)));
  }
}
