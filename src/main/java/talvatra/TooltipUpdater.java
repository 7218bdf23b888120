/*
 * Delayed job that copies BusyStatusBar's current tooltip onto the message area control.
 * BusyStatusBar.setTooltip schedules it with a delay of 50.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class TooltipUpdater extends DelayedJob {
   final BusyStatusBar owner;

   TooltipUpdater(BusyStatusBar owner, int delay, boolean repeat, boolean runImmediately) {
      super(delay, repeat, runImmediately);
      this.owner = owner;
   }

   @Override
   protected void execute() {
      Control control = this.owner.messageArea.getControl();
      // A disposed SWT control rejects calls, so it is skipped.
      if(!control.isDisposed()) {
         control.setToolTipText(this.owner.tooltip);
      }
   }
}
