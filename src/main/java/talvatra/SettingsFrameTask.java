/*
 * Task whose execute opens SettingsFrame on the frame state's display settings. It passes a
 * SettingsFrameTaskListener to open, and that listener refreshes the frame host.
 */
package talvatra;

public final class SettingsFrameTask extends AbstractProgressTask {
   private final TransactionsFrameState context;
   private final ActionContext2 parentShell;
   /**
    * Package-visible so SettingsFrameTaskListener can refresh it.
    */
   final TransactionHost frameHost;
   private final WidgetFactory settings;

   public SettingsFrameTask(TransactionHost frameHost, TransactionsFrameState context, ActionContext2 parentShell, WidgetFactory settings) {
      this.frameHost = frameHost;
      this.context = context;
      this.parentShell = parentShell;
      this.settings = settings;
   }

   @Override
   protected void execute() {
      (new SettingsFrame(this.context.getDisplaySettings(), this.settings, this.parentShell)).open(new SettingsFrameTaskListener(this));
   }
}
