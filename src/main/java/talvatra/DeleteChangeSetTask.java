/*
 * After confirmation, runs the deletion of one change set as a job named "Delete Change Set".
 */
package talvatra;

class DeleteChangeSetTask extends BaseTask2 {
   final RepositoryRoot repository;
   final ChangeSetNode changeSetNode;
   final ChangeSetDeleteAction deleteAction;

   DeleteChangeSetTask(ChangeSetDeleteAction deleteAction, RepositoryRoot repository, ChangeSetNode changeSetNode) {
      this.deleteAction = deleteAction;
      this.repository = repository;
      this.changeSetNode = changeSetNode;
   }

   @Override
   protected void run() {
      CommandJob job = CommandJob.create("Delete Change Set");
      // The deleter gets the node's change set and the repository's change-set registry, and the
      // repository itself serves as the target refreshed on completion. The action's host is
      // passed to CommandPerformer.execute.
      CommandPerformer.execute(this.deleteAction.changeSetNode, new ChangeSetDeleter(this.repository, this.changeSetNode.getChangeSet(), this.repository.getChangeSetRegistry(), this.repository), job);
   }
}
