/*
 * Applies one busy-count value to the owning status bar's message area, and is posted through
 * ApplicationContext.runLater. A positive count shows the pending text and starts the refresh
 * timer. A count of zero or below cancels the timer and restores the idle message, background and
 * busy text.
 */
package talvatra;

class BusyStateUpdater implements Runnable {
   final int delay;
   final BusyStatusBar owner;

   BusyStateUpdater(BusyStatusBar owner, int delay) {
      this.owner = owner;
      this.delay = delay;
   }

   @Override
   public void run() {
      // delay is the busy count that scheduleUpdate passes in, not a time. For example, after a
      // single setBusy(true) it is 1 and takes this branch.
      if(this.delay > 0) {
         synchronized(this) {
            if(this.owner.pendingText == null) {
               this.owner.pendingText = "Refreshing...";
            }

            // Returns before the message area is touched once cancelRefresh has set the timer to
            // null.
            if(this.owner.refreshTimer == null) {
               return;
            }

            this.owner.refreshTimer.start();
         }

         this.owner.messageArea.setMessage(this.owner.pendingText);
         this.owner.messageArea.setBusyText((String)null);
      } else {
         synchronized(this) {
            if(this.owner.refreshTimer != null) {
               this.owner.refreshTimer.cancel();
            }
         }

         this.owner.messageArea.setMessage((String)null);
         this.owner.messageArea.setBackground(StatusColors.idle());
         this.owner.messageArea.setBusyText((String)null);
      }

   }
}
