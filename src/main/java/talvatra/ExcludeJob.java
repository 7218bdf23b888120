/*
 * Deferred task from the exclude confirmation. When run, it passes the action's root provider and
 * the operation to CommandPerformer, under a job titled with the exclude title.
 */
package talvatra;

class ExcludeJob extends BaseTask2 {
    final ExcludeOperation operation;
    final ExcludeAction    action;

    ExcludeJob(final ExcludeAction excludeAction, final ExcludeOperation o) {
        this.action = excludeAction;
        this.operation = o;
    }

    @Override
    protected void run() {
        CommandPerformer.execute(this.action.rootProvider, this.operation, CommandJob.create(UpdateTexts2.getExcludeTitle(), true));
    }
}
