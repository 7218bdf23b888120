/*
 * Task bound to the perform-merge action. It opens a confirmation checkbox dialog asking whether
 * to merge into the working copy; on confirmation MergeConfirmAction runs the merge with this
 * task's environment, host and window fields, under the job createMergeTitle builds.
 */
package talvatra;

final class MergeConfirmTask extends AbstractProgressTask {
    public static CommandJob createMergeTitle() {
        return CommandJob.create("Merge", true);
    }

    final CommandEnvironment mergeSource;
    final MergeHost session;
    final Window mergeLayout;
    private final ActionContext2 dialogHost;

    public MergeConfirmTask(MergeHost session, CommandEnvironment mergeSource, Window mergeLayout, ActionContext2 dialogHost) {
        this.mergeSource = mergeSource;
        this.session = session;
        this.mergeLayout = mergeLayout;
        this.dialogHost = dialogHost;
    }

    @Override
    protected void execute() {
        new CheckboxDialog(null, "Merge", "Do you want to merge to your working copy now?", "This will merge your previewed merge results into your working copy.", "Merge", false, dialogHost).open(new MergeConfirmAction(this));
    }
}
