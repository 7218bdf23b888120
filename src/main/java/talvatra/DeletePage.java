/*
 * Wizard page showing a repository browser from which one node is chosen. `performDelete` stores
 * the browser's active entry in the module, then runs a chain of checks. A node with children asks
 * first and continues through `DeleteConfirmedTask`; a path that fails `isTrunk` asks again and
 * continues through `DeleteUnconfirmedTask`. Both routes end in `deleteLocal`, which sets the
 * module's filter before running the callback. Browser loads go through `DeletePageWorker`, fed by
 * `DeletePageListener`.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DeletePage extends PerformingWizardPage {

  final TreeUpdateTask worker;
  final RepositoryBrowserModel deleteController;
  private final ActionContext2 context;

  public DeletePage(
      @NotNull DeleteModule module,
      @NotNull Executor executor,
      RepositoryContext repositoryContext,
      @NotNull ActionContext2 context) {
    super(ImportStrings.locationLabel(), module);
    this.context = context;
    // Listener and worker both receive `this` while the constructor is still running and reach
    // back into the page later.
    this.deleteController = RepositoryBrowserModel.create(new DeletePageListener(this), repositoryContext, context);
    this.worker = new DeletePageWorker(this, executor, module);
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Control panel = RepositoryBrowserPanel.create(deleteController, null, false, false, worker.getQueue(), parent);

    deleteController.getSession().getTreeRefresher().addSelectionListener(() -> getContext());
    return panel;
  }

  @Override
  public String getTitle() {
    return ImportStrings.locationDescription();
  }

  @Override
  protected void validate() throws ValidationException {
    super.validate();
    // The page stays invalid until a node is selected.
    if (getSelectedNode() == null) {
      throw new ValidationException();
    }
  }

  @Override
  protected void performDelete(@NotNull Runnable callback) {
    SvnNode selectedNode = getSelectedNode();
    // With no selection the callback is not run, so the wizard does not advance.
    if (selectedNode == null) {
      return;
    }
    SvnUrl activeEntry = Preconditions.checkNotNull(deleteController.getActiveEntry());

    DeleteModule page = (DeleteModule) getModule();

    // The entry is stored before any dialog, so the module holds it even if a later question is
    // not confirmed.
    page.setEntry(activeEntry);

    if (!selectedNode.getDirectories().isEmpty() || !selectedNode.getFiles().isEmpty()) {
      CheckboxDialog dialog = new CheckboxDialog(
          null,
          ImportStrings.nonEmptyTitle(),
          ImportStrings.nonEmptyQuestion(),
          ImportStrings.nonEmptyExplanation(),
          ImportStrings.continueLabel(),
          false,
          context);
      dialog.open(new DeleteConfirmedTask(this, selectedNode, callback));
    } else {
      deleteOrConfirm(selectedNode, callback);
    }
  }

  public void deleteEntry(@NotNull SvnUrl entry) {
    // Loads the entry into the browser with a null revision.
    deleteController.loadRequest(LocationRevision.createWithRevision(entry, null), null);
  }

  void deleteOrConfirm(SvnNode selectedNode, Runnable callback) {
    // Trunk paths skip the second question and go straight to `deleteLocal`.
    if (LocationInfo.isTrunk(selectedNode.getUrl().getSvnPath())) {
      deleteLocal(selectedNode, callback);
    } else {
      CheckboxDialog dialog = new CheckboxDialog(
          null,
          ImportStrings.noTrunkTitle(),
          ImportStrings.noTrunkQuestion(),
          ImportStrings.trunkHint(),
          ImportStrings.continueLabel(),
          false,
          context);
      dialog.open(new DeleteUnconfirmedTask(this, selectedNode, callback));
    }
  }

  /**
   * The callback runs only after the module has been handed the node's path below the active entry.
   */
  void deleteLocal(SvnNode selectedNode, Runnable callback) {
    DeleteModule page = (DeleteModule) getModule();

    page.setFilter(selectedNode.getPath());

    callback.run();
  }

  @Nullable
  private SvnNode getSelectedNode() {
    return deleteController.getSession().getTreeRefresher().getSingleItem();
  }
}
