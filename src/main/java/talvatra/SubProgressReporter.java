/*
 * Maps a child's progress fraction onto the slice between from and to on the delegate's scale; for
 * example, from 0.5, to 1.0 and total 0.4 report 0.7.
 */
package talvatra;

public class SubProgressReporter implements ProgressReporter {
  private final ProgressReporter delegate;
  private final double from;
  private final double to;
  public SubProgressReporter(ProgressReporter delegate, double from, double to) {
    this.delegate = delegate;
    this.from = from;
    this.to = to;
  }

  @Override
  public void report(long current, double total, TransferPhase phase) {
    delegate.report(current, from + (to-from)*total, phase);
  }

  @Override
  public void finish() {
    delegate.finish();
  }
}
