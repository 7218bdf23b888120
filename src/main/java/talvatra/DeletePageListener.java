package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Connects the browser model to the page: submitted tasks go to the page's worker, and `perform`
 * shows the options page.
 */
class DeletePageListener implements SelectionHandler2 {
  final DeletePage owner;

  DeletePageListener(DeletePage owner) {
    this.owner = owner;
  }

  @Override
  public void submit(@NotNull Task result) {
    owner.worker.start(result);
  }

  @Override
  public void perform() {
    // Switching to the options page goes through the module, which owns both pages.
    DeleteModule page = (DeleteModule) owner.getModule();

    page.showOptions();
  }
}
