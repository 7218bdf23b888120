package talvatra;

import java.util.List;

/**
 * Forwards log-read progress marked as not updating. It never cancels.
 */
class ListRefreshCallback implements ProgressReporter {
  final RefreshListener listener;
  final List entries;

  ListRefreshCallback(RefreshListener listener, List entries) {
    this.listener = listener;
    this.entries = entries;
  }

  @Override
  public void report(long revision, double fractionCompleted, TransferPhase phase) {
    listener.onRevisionUpdated(entries, revision, false);
  }

  /**
   * The listener hears of the end through the caller, so there is nothing to close here.
   */
  @Override
  public void finish() {
  }

  @Override
  public void checkCancelled() {
  }

}
