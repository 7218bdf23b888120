/*
 * Wraps a MergeRevisionAction for the confirmed merge and submits it to the command runner as a
 * job titled with the revision number.
 */
package talvatra;

class MergeRevisionTask extends BaseTask2 {

  final RepoPath2 workingCopy;
  final PathRevision revision;
  final CommandRunner2 commandRunner;

  MergeRevisionTask(RepoPath2 workingCopy, PathRevision revision, CommandRunner2 commandRunner) {
    this.workingCopy = workingCopy;
    this.revision = revision;
    this.commandRunner = commandRunner;
  }

  @Override
  protected void run() {
    MergeRevisionAction action = new MergeRevisionAction(workingCopy, revision);
    commandRunner.runCommand(action, CommandJob.create("Merge Revision " + revision.getRevision(), true));
  }
}
