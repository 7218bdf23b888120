package talvatra;

/**
 * Forwards update progress to the listener and turns cancellation into AuthCancelledException,
 * which stops the update.
 */
class ListenerCallbackAdapter implements ProgressReporter {
  final RefreshListener listener;
  final CredentialsProvider2 cancelFlag;

  final CacheRefreshTask owner;

  ListenerCallbackAdapter(CacheRefreshTask owner, RefreshListener listener, CredentialsProvider2 cancelFlag) {
    this.owner = owner;
    this.listener = listener;
    this.cancelFlag = cancelFlag;
  }

  @Override
  public void report(long revision, double fractionCompleted, TransferPhase phase) {
    listener.onRevisionUpdated(owner.entries, revision, true);
  }

  @Override
  public void checkCancelled() {
    if (cancelFlag.isCancelled()) {
      throw new AuthCancelledException();
    }
  }

}
