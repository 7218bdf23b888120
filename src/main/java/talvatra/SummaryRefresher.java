/*
 * Delayed job that, when it fires, recomputes its owner's summary label; delay, flag and control
 * are passed straight to DelayedJob.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class SummaryRefresher extends DelayedJob {
  final SummaryLabelUpdater owner;

  SummaryRefresher(SummaryLabelUpdater owner, int delay, boolean b, Control targetLabel) {
    super(delay, b, targetLabel);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.updateLabel();
  }
}
