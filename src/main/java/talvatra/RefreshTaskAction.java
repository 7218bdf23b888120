/*
 * Action whose run asks the owning refresh task's refresher for a MANUAL_UPDATE refresh.
 */
package talvatra;

class RefreshTaskAction extends BaseTask2 {
   final TransactionRefreshTask owner;

   RefreshTaskAction(TransactionRefreshTask task) {
      this.owner = task;
   }

   @Override
   protected void run() {
      this.owner.refresher.refresh(RefreshType.MANUAL_UPDATE, true);
   }
}
