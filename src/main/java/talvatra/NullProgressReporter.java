/*
 * ProgressReporter that ignores every report and finish call.
 */
package talvatra;

public class NullProgressReporter implements ProgressReporter {

  public NullProgressReporter() {
  }

  @Override
  public void finish() {
  }

  @Override
  public void report(long current, double total, TransferPhase phase) {
  }
}
