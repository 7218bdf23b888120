package talvatra;

/**
 * Exposes the listener's cancel state as a CancelToken. Setting the state has no effect.
 */
final class CancelAdapter implements CancelToken {

  private final RefreshListener listener;

  public CancelAdapter(RefreshListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean isCancelled() {
    return listener.isCancelled();
  }

  @Override
  public void setCancelled(boolean cancelled) {
  }

}
