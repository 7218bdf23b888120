package talvatra;

class ObfuscateAfterOptionsTask
  extends BaseTask2 {
  final ObfuscateOptionsDialog dialog;
  final ActionContext2 actionContext;
  final ObfuscateLogCacheAction action;

  ObfuscateAfterOptionsTask(ObfuscateLogCacheAction action, ObfuscateOptionsDialog dialog, ActionContext2 actionContext) {
    super();
    this.action = action;
    this.dialog = dialog;
    this.actionContext = actionContext;
  }

  @Override
  protected void run() {
    final LogCacheEntry entry = this.dialog.getSelectedEntry();
    // The dialog sets the entry only in onOk, so this check fails fast if the entry is missing.
    Preconditions.checkNotNull(entry);
    this.action.host.getTaskExecutor().submit(new ObfuscateTask(entry.getUrl(), this.dialog.getOutputFile(), this.dialog.getMappingFile(), this.action.host.createSvnEnvironment(), this.action.logCacheStore, this.actionContext));
  }
}
