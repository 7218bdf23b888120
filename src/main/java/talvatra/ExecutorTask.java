/*
 * Runs after a dialog is confirmed. It resets the owner's host state when a forced refresh is
 * checked, then hands the pending task's result to the parent controller and starts it on the
 * context executor.
 */
package talvatra;

import java.util.concurrent.Executor;

class ExecutorTask extends BaseTask2 {
    final boolean forceRefresh;
    final CheckboxDialog condition;
    final PendingTask task;
    final ChildItem owner;

    ExecutorTask(ChildItem owner, boolean forceRefresh, CheckboxDialog condition, PendingTask task) {
        super();
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        this.condition = condition;
        this.task = task;
    }

    @Override
    protected void run() {
        // The host returns to DEFAULT only when both the forced-refresh flag and the dialog
        // checkbox are set.
        if (this.forceRefresh && this.condition.isChecked()) {
            this.owner.host.setState(HostState.DEFAULT);
        }

        Executor executor = this.owner.parent.context.getExecutor();
        // These values are read on the calling thread, before the executor runs the lambda.
        PendingTask task = this.task;
        TaskHost host = this.owner.host;
        Setting setting = this.owner.setting;
        ActionContext2 errorContext = this.owner.errorContext;
        executor.execute(() -> {
            // The result must be set before start, and a null result fails the precondition check.
            this.owner.parent.controller.setResult((TaskResult)Preconditions.checkNotNull(task.getResult()));
            this.owner.parent.controller.start(true, host.getTarget(), setting, this.owner.parent.scope, errorContext);
        });
    }
}
