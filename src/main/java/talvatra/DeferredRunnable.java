/*
 * Task that may first switch the launcher's settings to automatic mode, and then has the owner's
 * runner start the request on the services executor. The mode switch happens only when
 * reportFailure is set and the checkbox condition is checked.
 */
package talvatra;

import java.util.concurrent.Executor;

class DeferredRunnable extends BaseTask2
{
    final boolean reportFailure;
    final CheckboxDialog condition;
    final TaskRequest task;
    final DeferredTaskLauncher outer;

    DeferredRunnable(DeferredTaskLauncher outer, boolean reportFailure, CheckboxDialog condition, TaskRequest task)
    {
        this.outer = outer;

        this.reportFailure = reportFailure;
        this.condition = condition;
        this.task = task;
    }

    @Override
    protected void run()
    {
        if (this.reportFailure && this.condition.isChecked())
        {
            this.outer.settings.setMode(TaskMode.AUTOMATIC);
        }

        // Settings, action and context are read now, on the calling thread; the runner and frame
        // are read from the owner when the executor runs the lambda.
        Executor executor = this.outer.owner.services.getExecutor();
        TaskRequest task = this.task;
        TaskSettings context = this.outer.settings;
        SettingAction action = this.outer.action;
        ActionContext2 context2 = this.outer.context;
        executor.execute(() -> {
            this.outer.owner.runner.setRequest(task);
            this.outer.owner.runner.start(true, context.getTarget(),
                action, this.outer.owner.frame, context2);
        });
    }
}
