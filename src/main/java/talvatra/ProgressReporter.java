package talvatra;

/**
 * Receives progress updates and a final finish call.
 */
public interface ProgressReporter extends Finishable {

  void report(long current, double total, TransferPhase phase);

  /**
   * Raises a cancellation requested meanwhile; reporters whose finish call does that check use it.
   */
  default void checkCancelled() {
    finish();
  }
}
