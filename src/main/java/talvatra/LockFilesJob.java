/*
 * Callback for LockDialog: run reads the options the dialog captured and runs a LockFilesOperation
 * on the selected items, in the action's rootProvider, under a job named Lock.
 */
package talvatra;

class LockFilesJob extends BaseTask2 {
   final LockDialog dialog;
   final ItemList node;
   final LockFilesAction action;

   LockFilesJob(LockFilesAction action, LockDialog dialog, ItemList node) {
      this.action = action;
      this.dialog = dialog;
      this.node = node;
   }

   @Override
   protected void run() {
      String comment = this.dialog.getComment();
      boolean stealLocks = this.dialog.isStealLocks();
      // The dialog's isBreakLocks value is passed on as updateToHead.
      boolean updateToHead = this.dialog.isBreakLocks();
      CommandExecutor action = new LockFilesOperation(NodeFactory.createNodes(this.node.getItems(), true, false), comment, stealLocks, updateToHead, this.action.rootProvider, this.action.rootProvider.getSource());
      CommandPerformer.execute(this.action.rootProvider, action, CommandJob.create("Lock"));
   }
}
