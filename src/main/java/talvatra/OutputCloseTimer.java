/*
 * Runs the output window's auto-close countdown: each tick decrements the window's
 * countdownSeconds, shows it on the close checkbox, and ends the countdown at zero.
 */
package talvatra;

import org.eclipse.swt.widgets.Widget;

class OutputCloseTimer extends CountdownTimer {
  final OutputWindow owner;

  OutputCloseTimer(OutputWindow owner, final int delay, final boolean once, final Widget shell) {
    super(delay, once, shell);
    this.owner = owner;
  }

  @Override
  protected void tick() {
    if (!owner.closeOnSuccess || owner.closeButton.isDisposed()) {
      owner.onFinished();
      return;
    }
    owner.countdownSeconds--;
    if (owner.countdownSeconds > 0) {
      owner.closeButton.setText(OutputLabels.countdownText(owner.countdownSeconds));
      return;
    }
    owner.onFinished();
    // Closes only if the user left the checkbox ticked.
    if (owner.closeButton.getSelection()) {
      owner.close();
    }
  }
}
