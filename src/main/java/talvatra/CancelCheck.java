/*
 * Polled to ask whether work should stop; NONE never reports cancellation.
 */
package talvatra;

public interface CancelCheck {
  CancelCheck NONE = () -> false;
  boolean isCancelled();
}
