package talvatra;

/**
 * Runs after the export page is confirmed for a single directory. It creates a file collector and
 * passes the same object to both the export task and an `ExportCollectOperation` for the chosen
 * path. Only the collect operation is queued, and it also holds the export task.
 */
class PurgeSingleTask extends BaseTask2 {
  final ExportBackupPage purgeOperation;
  final RepoPath2 item;
  final ActionContext2 context;
  final PurgeAction owner;

  PurgeSingleTask(PurgeAction owner, ExportBackupPage purgeOperation, RepoPath2 item, ActionContext2 context) {
    this.owner = owner;
    this.purgeOperation = purgeOperation;
    this.item = item;
    this.context = context;
  }

  @Override
  protected void run() {
    ExportFileCollector collector = new ExportFileCollector();
    Task task = purgeOperation.createExportAction(collector);
    // The operation receives a fresh SVN environment from the host, along with the task and the
    // collector it shares with that task.
    ExportCollectOperation operation = new ExportCollectOperation(item, owner.rootProvider.createSvnEnvironment(), context, task, collector);
    owner.rootProvider.getCommandQueue().add(operation);
  }
}
