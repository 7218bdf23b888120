/*
 * Task whose execute opens ConfigureFrame over the frame state and repository context. It passes a
 * ConfigureFrameTaskListener to open, and that listener refreshes the frame host.
 */
package talvatra;

final class ConfigureFrameTask extends AbstractProgressTask {
   private final TransactionsFrameState context;
   private final Selection3 settings;
   private final ActionContext2 parentShell;
   /**
    * Package-visible so ConfigureFrameTaskListener can refresh it.
    */
   final TransactionHost frameHost;
   private final RepositoryContext dataSource;

   public ConfigureFrameTask(TransactionHost frameHost, RepositoryContext dataSource, TransactionsFrameState context, Selection3 settings, ActionContext2 parentShell) {
      this.frameHost = frameHost;
      this.dataSource = dataSource;
      this.context = context;
      this.settings = settings;
      this.parentShell = parentShell;
   }

   @Override
   protected void execute() {
      (new ConfigureFrame(this.context, this.dataSource, this.settings, this.parentShell)).open(new ConfigureFrameTaskListener(this));
   }
}
