/*
 * Runs the move once the target page has a result. It reads the selected target spec and executes
 * MoveChangesOperation through the action's root provider, under the shared "Move to Change Set"
 * job. Both branches require a non-empty file set. Without a target, the operation gets a null
 * spec, and the registry is also checked for null.
 */
package talvatra;

import java.util.Set;

class MoveChangesTask
  extends BaseTask2
{

  MoveChangesTask(MoveToChangeSetAction action, MoveToChangeSetPage selectDialog, Set fileNodes, RepositoryRoot project, ChangeSetRegistry changeListManager)
  {
    this.action = action;
    this.dialog = selectDialog;
    this.fileNodes = fileNodes;
    this.project = project;
    this.changeListManager = changeListManager;
  }

  @Override
  protected void run()
  {
    ChangeSetSpec changeSetInfo = this.dialog.getSelectedTarget();
    if (changeSetInfo != null)
    {
      // An empty file set fails here before any operation is built.
      Preconditions.check(this.fileNodes.size() > 0);
      MoveChangesOperation operation = new MoveChangesOperation(this.project, this.fileNodes, changeSetInfo, this.changeListManager, new ChangeFilter());
      CommandPerformer.execute(this.action.rootProvider, operation, MoveToChangeSetAction.getActionName());
    }
    else
    {
      Preconditions.check(this.fileNodes.size() > 0);
      Preconditions.checkNotNull(this.changeListManager);
      // A null spec tells MoveChangesOperation to use a null name and a null target change set.
      MoveChangesOperation operation = new MoveChangesOperation(this.project, this.fileNodes, null, this.changeListManager, new ChangeFilter());
      CommandPerformer.execute(this.action.rootProvider, operation, MoveToChangeSetAction.getActionName());
    }
  }

  final MoveToChangeSetPage dialog;
  final Set fileNodes;
  final RepositoryRoot project;
  final ChangeSetRegistry changeListManager;
  final MoveToChangeSetAction action;
}
