/*
 * Runs the patch operation for a chosen directory node through the action's root provider, as a
 * job named "Patch Apply". The patch path and option flags are read from the dialog only when
 * execute runs, so they reflect the dialog's state at that moment.
 */
package talvatra;

/*package*/ class ApplyPatchRunnable extends AbstractTask {
  final DirectoryNode target;
  final PatchApplyDialog task;
  final ApplyPatchAction action;

  ApplyPatchRunnable(ApplyPatchAction action, DirectoryNode target, PatchApplyDialog task) {
    this.action = action;
    this.target = target;
    this.task = task;
  }

  @Override
  protected void execute() {
    this.action.rootProvider.runCommand(new ApplyPatchOperation(this.target.getRepoPath(), this.task.getPatchPath(), this.task.isIgnoreWhitespace(), this.task.isReverse()), CommandJob.create("Patch Apply"));
  }
}
