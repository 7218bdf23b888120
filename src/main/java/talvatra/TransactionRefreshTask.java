/*
 * Task that opens the watched-URLs configuration dialog for a transaction model. Instances come
 * only from create, which returns null when the model's revision provider is unavailable. canRun
 * and execute cast their item to TransactionModel and delegate to isApplicable and executeFor. The
 * dialog is opened with a RefreshTaskAction, which reaches back into this task's refresher.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransactionRefreshTask extends BaseTask {
   private final ActionContext2 listener;
   /**
    * Package-visible because RefreshTaskAction reads it through its owner.
    */
   final TransactionRefresher refresher;
   private final Selection3 context;
   private final RepositoryContext transactionFilter;
   private final RepositoryProvider repository;

   @Nullable
   public static TransactionRefreshTask create(@NotNull TransactionModel model, @NotNull TransactionRefresher refresher, @NotNull Selection3 context, @NotNull RepositoryContext transactionFilter, @NotNull RepositoryProvider repository, @NotNull ActionContext2 listener) {
      if (model == null) {
         reportNull(0);
      }

      if (refresher == null) {
         reportNull(1);
      }

      if (context == null) {
         reportNull(2);
      }

      if (transactionFilter == null) {
         reportNull(3);
      }

      if (repository == null) {
         reportNull(4);
      }

      if (listener == null) {
         reportNull(5);
      }

      // Callers must handle a null result. Arguments are checked first, so a null argument throws
      // even when the provider is unavailable.
      if (!model.getContext().getRevisionProvider().isAvailable()) {
         return null;
      } else {
         return new TransactionRefreshTask(model, refresher, context, transactionFilter, repository, listener);
      }
   }

   private TransactionRefreshTask(@NotNull TransactionModel model, @NotNull TransactionRefresher refresher, @NotNull Selection3 context, @NotNull RepositoryContext transactionFilter, @NotNull RepositoryProvider repository, @NotNull ActionContext2 listener) {
      super(model);
      if (model == null) {
         reportNull(6);
      }

      if (refresher == null) {
         reportNull(7);
      }

      if (context == null) {
         reportNull(8);
      }

      if (transactionFilter == null) {
         reportNull(9);
      }

      if (repository == null) {
         reportNull(10);
      }

      if (listener == null) {
         reportNull(11);
      }

      this.refresher = refresher;
      this.context = context;
      this.transactionFilter = transactionFilter;
      this.repository = repository;
      this.listener = listener;
      // Called only after every field is assigned, so any call back into isApplicable from here
      // finds refresher set.
      this.updateState();
   }

   protected boolean isApplicable(@NotNull TransactionModel model) {
      if (model == null) {
         reportNull(12);
      }

      // A busy model disables the task. Otherwise the task is enabled only when the refresher has
      // settings, which executeFor then reads without a null check.
      if (model.isBusy()) {
         return false;
      } else {
         return this.refresher.getSettings() != null;
      }
   }

   protected void executeFor(@NotNull TransactionModel model) {
      if (model == null) {
         reportNull(13);
      }

      // Relies on isApplicable having confirmed non-null settings. The dialog gets an empty set,
      // and the RefreshTaskAction handed to open asks this task's refresher for a manual refresh
      // when run.
      WatchedLocationsModel locations = this.refresher.getSettings().getModel();
      (new TransactionConfigureDialog(locations, this.context, this.repository, this.transactionFilter, Collections.emptySet(), this.listener)).open(new RefreshTaskAction(this));
   }

   @Override
   protected void execute(@NotNull Object item) {
      // An item that is not a TransactionModel fails here with ClassCastException.
      this.executeFor((TransactionModel)item);
   }

   @Override
   protected boolean canRun(@NotNull Object item) {
      return this.isApplicable((TransactionModel)item);
   }

   // Throws the exception for a violated @NotNull contract.
   private static void reportNull(int index) {
      Object[] args = new Object[1];
      // Indices 0–5 come from create and 6–11 from the constructor, paired so both report the same
      // parameter position; for example, index 9 reports argument 3. Indices 6, 12 and 13 reach
      // the default and report 0.
      switch (index) {
         default:
            args[0] = "0";
            break;
         case 1:
         case 7:
            args[0] = "1";
            break;
         case 2:
         case 8:
            args[0] = "2";
            break;
         case 3:
         case 9:
            args[0] = "3";
            break;
         case 4:
         case 10:
            args[0] = "4";
            break;
         case 5:
         case 11:
            args[0] = "5";
      }

      String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
      throw new IllegalArgumentException(msg);
   }
}
