/*
 * Wraps a RollbackRevisionAction for the confirmed rollback and submits it to the command runner
 * as a job titled with the revision number.
 */
package talvatra;

class RollbackRevisionTask extends BaseTask2 {

  final RepoPath2 workingCopy;
  final PathRevision revision;
  final CommandRunner2 commandRunner;

  RollbackRevisionTask(RepoPath2 workingCopy, PathRevision revision, CommandRunner2 commandRunner) {
    this.workingCopy = workingCopy;
    this.revision = revision;
    this.commandRunner = commandRunner;
  }

  @Override
  protected void run() {
    RollbackRevisionAction action = new RollbackRevisionAction(workingCopy, revision);
    commandRunner.runCommand(action, CommandJob.create("Rollback Revision " + revision.getRevision(), true));
  }
}
