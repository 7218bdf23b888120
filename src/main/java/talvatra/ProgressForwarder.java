package talvatra;

/**
 * Forwards status texts to the progress of a running command.
 */
class ProgressForwarder implements ErrorHandler {

  final CopyCallback progressTarget;
  final OutputWindow owner;

  ProgressForwarder(final OutputWindow owner, final CopyCallback progressTarget) {
    this.owner = owner;
    this.progressTarget = progressTarget;
  }

  @Override
  public void setText(final String status) {
    progressTarget.setPendingMessage(status);
  }

  @Override
  public void setProgress(final long number, final long total) {
    // Nothing to be done.
  }
}
