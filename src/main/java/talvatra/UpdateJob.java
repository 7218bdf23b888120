package talvatra;

/**
 * Runs the update after the dialog is confirmed, with the options and the depth the dialog has
 * filled in.
 */
class UpdateJob extends BaseTask2 {
    final UpdateAction owner;
    final HitResult targets;
    final UpdateOptions options;
    final ActionContext2 context;

    UpdateJob(final UpdateAction owner, final HitResult selected, final UpdateOptions options, final ActionContext2 context) {
        this.owner = owner;
        this.targets = selected;
        this.options = options;
        this.context = context;
    }

    @Override
    protected void run() {
        this.owner.runUpdate(this.targets, this.options, this.context);
    }
}
