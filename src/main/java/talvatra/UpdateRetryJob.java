/*
 * Deferred task from the dialog in UpdateAction.performOnItem. When run, it calls
 * runUpdateWithoutParents with the selection, options and context captured at construction, so it
 * sees any values the dialog wrote into options.
 */
package talvatra;

class UpdateRetryJob extends BaseTask2 {
    final HitResult               targets;
    final UpdateOptions           options;
    final ActionContext2          context;
    final UpdateAction      owner;

    UpdateRetryJob(final UpdateAction updateAction, final HitResult selected, final UpdateOptions options, final ActionContext2 context) {
        this.owner = updateAction;
        this.targets = selected;
        this.options = options;
        this.context = context;
    }

    @Override
    protected void run() {
        this.owner.runUpdateWithoutParents(this.targets, this.options, this.context);
    }
}
