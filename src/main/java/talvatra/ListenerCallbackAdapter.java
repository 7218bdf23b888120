package talvatra;

/**
 * Forwards update progress to the listener and turns cancellation into AuthCancelledException,
 * which stops the update.
 */
class ListenerCallbackAdapter implements ProgressReporter {
  final RefreshListener listener;
  final CancelToken cancelFlag;

  final CacheRefreshTask owner;

  ListenerCallbackAdapter(CacheRefreshTask owner, RefreshListener listener, CancelToken cancelFlag) {
    this.owner = owner;
    this.listener = listener;
    this.cancelFlag = cancelFlag;
  }

  @Override
  public void report(long revision, double fractionCompleted, TransferPhase phase) {
    listener.onRevisionUpdated(owner.entries, revision, true);
  }

  /**
   * The listener hears of the end through the task, so there is nothing to close here.
   */
  @Override
  public void finish() {
  }

  @Override
  public void checkCancelled() {
    if (cancelFlag.isCancelled()) {
      throw new AuthCancelledException();
    }
  }

}
