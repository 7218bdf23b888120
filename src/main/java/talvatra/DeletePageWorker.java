package talvatra;

import java.util.concurrent.Executor;

/**
 * Tree-loading worker whose busy state drives the wizard's busy indicator and the browser's file
 * display together.
 */
class DeletePageWorker extends TreeUpdateTask {
  final DeletePage owner;

  DeletePageWorker(DeletePage owner, Executor executor, ViewHost host) {
    super(executor, host);
    this.owner = owner;
  }

  @Override
  public void setBusy(boolean busy) {
    DeleteModule page = (DeleteModule) owner.getModule();
    page.getWizard().setBusy(busy);
    // File display follows the busy flag directly, so it is true while a load is running.
    owner.deleteController.setShowFiles(busy);
  }
}
