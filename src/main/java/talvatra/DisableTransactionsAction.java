/*
 * Action that flips the disable-transactions setting; while Describer is disabled the getter reads
 * false, so each run stores true.
 */
package talvatra;

class DisableTransactionsAction extends AbstractProgressTask {
   final CacheSettings settings;

   DisableTransactionsAction(CacheSettings settings) {
      this.settings = settings;
   }

   @Override
   protected void execute() {
      this.settings.setDisableTransactions(!this.settings.isDisableTransactions());
   }
}
