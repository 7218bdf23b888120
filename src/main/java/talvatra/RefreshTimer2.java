/*
 * Repeating timer created by BusyStatusBar.createControl and started or cancelled by
 * BusyStateUpdater. Each tick paints the message area in the busy color.
 */
package talvatra;

import org.eclipse.swt.widgets.Widget;

class RefreshTimer2 extends DelayedTimer {
   final BusyStatusBar owner;

   RefreshTimer2(BusyStatusBar owner, int delay, boolean repeat, Widget widget) {
      super(delay, repeat, widget);
      this.owner = owner;
   }

   @Override
   protected void tick() {
      this.owner.messageArea.setBackground(StatusColors.busy());
   }
}
