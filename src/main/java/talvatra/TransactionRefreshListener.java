/*
 * Wraps a ChangeNotifyListener built on a merge-tracking store and forwards every notification,
 * completion and progress event to it. When the command finishes, it labels the progress state,
 * lets the wrapped listener finish and reads the set of affected locations that listener gathered.
 * A FORCED_UPDATE refresh of exactly those locations is queued through ApplicationContext.runLater
 * only when three things hold: the set is non-empty, refresh-on-change was requested at
 * construction, and the selected working copy has refresh-after-change enabled.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;

final class TransactionRefreshListener extends FinishListenerAdapter {
   private static final Logger2 log = LoggerFactory.getLogger("talvatra.transaction.project.command");
   private final TransactionRefresher refresher;
   private final SelectionModel2 projectSource;
   private final ChangeNotifyListener transactionUpdater;
   private final boolean refreshOnChange;

   public TransactionRefreshListener(@NotNull TransactionRefresher refresher, @NotNull SelectionModel2 projectSource, MergeTrackingStore store, boolean refreshOnChange) {
      super();
      if (refresher == null) {
         reportNull(0);
      }

      if (projectSource == null) {
         reportNull(1);
      }

      this.refresher = refresher;
      this.projectSource = projectSource;
      this.transactionUpdater = new ChangeNotifyListener(store);
      this.refreshOnChange = refreshOnChange;
   }

   @Override
   public void onNotify(ClientNotifyInformation information) {
      // The guard skips building the concatenated message when debug output is off.
      if (log.isDebugEnabled()) {
         log.debug(information.getPath() + " changed.");
      }

      this.transactionUpdater.onNotify(information);
   }

   @Override
   public void onCompleted() {
      this.transactionUpdater.onCompleted();
   }

   @Override
   public void onEvent(ProgressEvent2 event) {
      this.transactionUpdater.onEvent(event);
   }

   @Override
   public void onFinished(StatusCollector2 collector, SvnSession session, LocalState state) {
      state.setText(Strings.localize("Updating Transactions"));
      this.transactionUpdater.onFinished(collector, session, state);
      // Read only after the wrapped listener's onFinished, so it reflects that finish step; the
      // deferred refresh below captures this same set.
      Set affectedLocations = this.transactionUpdater.getAffectedLocations();
      if (log.isDebugEnabled()) {
         log.debug("Changed working copy roots: " + affectedLocations);
      }

      if (!affectedLocations.isEmpty() && this.refreshOnChange) {
         Project2 project = this.projectSource.getSelectedWorkingCopy();
         // With no selected working copy, no refresh is queued, just as when the project's setting
         // is off.
         if (project != null) {
            if (!project.getSettings().getTransactionSettings().isRefreshAfterChange()) {
               return;
            }

            ApplicationContext.runLater(() -> {
               log.debug("Refreshing Transactions.");
               this.refresher.refreshSets(RefreshType.FORCED_UPDATE, affectedLocations, false);
            }, this.refresher);
         }
      }

   }

   // Throws the exception for a violated @NotNull contract.
   private static void reportNull(int index) {
      // Index 0 (the refresher) falls to the default and reports argument 0; index 1 reports the
      // project source as argument 1.
      Object[] args = new Object[1];
      switch (index) {
         default:
            args[0] = "0";
            break;
         case 1:
            args[0] = "1";
      }

      String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
      throw new IllegalArgumentException(msg);
   }
}
