/*
 * Status bar that combines a priority label, a message area and a transfer progress view with a
 * counted busy state. setBusy changes the count under the bar's lock and posts a BusyStateUpdater,
 * which shows or clears the refreshing message. RefreshTimer2 recolors the area while the bar is
 * busy, and TooltipUpdater applies tooltip text after a short delay. createControl must run before
 * setText, setProgress or a busy update, because it creates the widgets and the timer they use.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class BusyStatusBar implements ErrorHandler {
   /**
    * Priority key under which setText writes to the status label.
    */
   private static final Comparable LOW_PRIORITY = Integer.valueOf(1);
   private final DelayedJob tooltipUpdater = new TooltipUpdater(this, 50, false, true);
   private PriorityLabel statusLabel;
   MessageArea messageArea;
   private TransferProgressView progressBar;
   /**
    * Package-visible so BusyStateUpdater can start or cancel it. It is null before createControl
    * and after cancelRefresh.
    */
   DelayedTimer refreshTimer;
   /**
    * Counts nested busy calls: each setBusy(true) adds one and each setBusy(false) subtracts one.
    * For example, two true calls and one false leave 1, so the bar stays busy.
    */
   private int busyCount;
   /**
    * Message shown while busy. Entering busy clears it, so BusyStateUpdater substitutes
    * "Refreshing...".
    */
   String pendingText;
   String tooltip;

   public BusyStatusBar() {
   }

   @Override
   public void setText(String s) {
      this.statusLabel.setText(LOW_PRIORITY, s);
   }

   @Override
   public void setProgress(long l, long l1) {
      this.progressBar.setBytes(l, l1);
   }

   @NotNull
   public TransferProgressView getProgressBar() {
      return this.progressBar;
   }

   public void setBusy(boolean z) {
      synchronized(this) {
         this.busyCount += z?1:-1;
         if(z && this.busyCount > 0) {
            this.pendingText = null;
         }

         // The check lets the count drop as low as -1, which allows one unmatched setBusy(false).
         Preconditions.check(this.busyCount >= -1);
         if(!z) {
            this.tooltip = null;
         }
      }

      // busyCount is read after the lock is released. The updater receives it as its delay
      // argument and shows the busy state only when it is positive.
      this.scheduleUpdate(this.busyCount);
   }

   public void setTooltip(String tooltip) {
      // Without the message area there is no control for TooltipUpdater to write to.
      if(this.messageArea == null) {
         return;
      }

      synchronized(this) {
         this.tooltip = tooltip;
         this.tooltipUpdater.schedule();
      }
   }

   public Control createControl(Composite composite) {
      WidgetBuilder builder = new WidgetBuilder(composite);
      this.statusLabel = builder.createStatusLabel(ReadyStatus.getReadyText());
      this.messageArea = builder.createMessageArea("REFRESHING REMOTE...", StatusColors.idle());
      this.progressBar = new TransferProgressView(builder.getContainer());
      builder.addControl(this.progressBar);
      Control control = builder.build();
      this.refreshTimer = new RefreshTimer2(this, 50, true, control);
      return control;
   }

   public void cancelRefresh() {
      synchronized(this) {
         if(this.refreshTimer != null) {
            this.refreshTimer.cancel();
            // Setting the field to null makes later BusyStateUpdater runs return before they show
            // busy text.
            this.refreshTimer = null;
         }

      }
   }

   private void scheduleUpdate(int i) {
      ApplicationContext.runLater(new BusyStateUpdater(this, i));
   }
}
