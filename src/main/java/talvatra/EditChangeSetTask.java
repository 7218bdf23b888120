/*
 * Applies the dialog's edits to a change set. Under the registry lock it writes the two flags onto
 * the set. It then hands a ChangeSetPropertiesOperation, carrying the dialog message as the new
 * name, to CommandPerformer under the "Edit Change Set Properties" job.
 */
package talvatra;

class EditChangeSetTask
  extends BaseTask2
{

  EditChangeSetTask(EditChangeSetAction aThis, ChangeSetRegistry changeListManager, ChangeSetNode changeSetNode, ChangeSetPropertiesDialog dialog, RepositoryRoot project)
  {
    this.action = aThis;
    this.changeListManager = changeListManager;
    this.changeSetNode = changeSetNode;
    this.dialog = dialog;
    this.project = project;
  }

  @Override
  protected void run() {
    synchronized (this.changeListManager.getLock()) {
      OperationResult changeSet = this.changeSetNode.getChangeSet();
      // Mirrors the mapping in EditChangeSetAction: the dialog's keepOtherFiles goes back to the
      // changed flag, and keepUnversionedFiles goes back to the flagged flag.
      changeSet.setChanged(this.dialog.getKeepOtherFiles());
      changeSet.setFlagged(this.dialog.getKeepUnversionedFiles());

      CommandJob actionName = CommandJob.create("Edit Change Set Properties");
      ChangeFilter filter = new ChangeFilter();

      // The project is passed twice, as the operation's root and as its Refreshable listener.
      ChangeSetPropertiesOperation operation = new ChangeSetPropertiesOperation(this.project, changeSet, this.dialog.getMessage(), this.changeListManager, this.project, filter);

      CommandPerformer.execute(this.action.context, operation, actionName);
    }
  }

  final ChangeSetRegistry changeListManager;
  final ChangeSetNode changeSetNode;
  final ChangeSetPropertiesDialog dialog;
  final RepositoryRoot project;
  final EditChangeSetAction action;
}
