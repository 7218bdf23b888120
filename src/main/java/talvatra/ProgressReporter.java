package talvatra;

/**
 * Receives progress updates and a final finish call.
 */
public interface ProgressReporter extends Finishable {

  void report(long current, double total, TransferPhase phase);
}
