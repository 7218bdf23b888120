/*
 * Runs tasks on an executor-backed queue while keeping a busy flag and progress in step. submit,
 * called on the UI thread, marks the model busy, enables the busy state for the first running task
 * and counts the task. The queued job runs the task and flushes the log, then schedules a runLater
 * step that lowers the count, disables the busy state at zero and completes progress.
 * setTransactionModel must be called before the first submit.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class TransactionRunner implements TaskExecutor {
   private final EnabledStateFactory store;
   private final ExecutorTaskQueue queue;
   private final ErrorHandler repository;
   private final TransactionLog transactionLog;
   private final ResultSink resultSink;
   private final EnabledState busyState;
   /**
    * The number of submitted tasks not yet finished; it is raised in submit and lowered in the
    * step scheduled through runLater.
    */
   private int runningCount;
   private TransactionModel transactionModel;

   public TransactionRunner(ErrorHandler repository, TransactionLog transactionLog, ResultSink resultSink, @NotNull Executor executor) {
      this.store = new EnabledStateFactory();
      this.busyState = this.store.create(1);
      this.repository = repository;
      this.transactionLog = transactionLog;
      this.resultSink = resultSink;
      this.queue = new ExecutorTaskQueue(executor);
   }

   @Override
   public void execute(@NotNull Runnable command) {
      this.queue.submit(command);
   }

   @Override
   public synchronized void submit(@NotNull Task task) {
      ApplicationContext.assertUiThread();
      this.transactionModel.setBusy(true);
      if (this.runningCount == 0) {
         this.busyState.setEnabled(true);
      }

      ++this.runningCount;
      this.execute(() -> {
         this.repository.setProgress(0L, 1L);

         TaskResult result = null;
         try {
            // A TaskCancelledException leaves result null, so nothing is delivered, while the
            // finally block still flushes the log and winds down the busy state.
            result = task.run(this.repository, this.transactionLog);
         } catch (TaskCancelledException e) {
            // a cancelled task has no result to deliver
         } finally {
            this.transactionLog.flush();
            ApplicationContext.runLater(() -> {
               --this.runningCount;
               if (this.runningCount == 0) {
                  this.busyState.setEnabled(false);
               }

               this.repository.setProgress(1L, 1L);
               this.transactionModel.setBusy(false);
            });
         }

         if (result != null) {
            // The sink applies a task's result on the UI thread in its window's context, so the
            // result is handed over as a task that is already done.
            final TaskResult done = result;
            this.resultSink.submit((progress, cancelToken) -> done);
         }

      });
   }

   public void setTransactionModel(TransactionModel transactionModel) {
      this.transactionModel = transactionModel;
   }

   public void cancel() {
      this.queue.cancel();
   }

   public void attachControl(@NotNull Control control) {
      this.store.attach(control);
   }
}
