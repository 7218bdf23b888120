/*
 * Reports a scan as cancelled as soon as the wrapped guard is either pending or complete.
 */
package talvatra;

class CancelFlagAdapter implements CancelCheck {
  private final StateGuard monitor;

  public CancelFlagAdapter(StateGuard monitor) {
    this.monitor = monitor;
  }

  public boolean isCancelled() {
    return monitor.isPending() || monitor.isComplete();
  }
}
