package talvatra;

import java.util.List;

/**
 * Runs after the export page is confirmed: builds the export task from the item list fixed at
 * selection time and adds it to the host's command queue.
 */
class PurgeSelectionTask extends BaseTask2 {
  final ExportBackupPage purgeOperation;
  final List items;
  final PurgeAction owner;

  PurgeSelectionTask(PurgeAction owner, ExportBackupPage purgeOperation, List items) {
    this.owner = owner;
    this.purgeOperation = purgeOperation;
    this.items = items;
  }

  @Override
  protected void run() {
    Task task = purgeOperation.createExportAction(new ListExportCollector(items));
    owner.rootProvider.getCommandQueue().add(task);
  }
}
