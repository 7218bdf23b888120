/*
 * Background task runner for the checkout location page. Each busy change is copied onto the
 * wizard's runner and onto the page's browser model.
 */
package talvatra;

import java.util.concurrent.Executor;

class CheckoutExecutor extends TreeUpdateTask {
  final CheckoutPanel owner;

  CheckoutExecutor(CheckoutPanel checkoutPanel, Executor worker, ViewHost parent) {
    super(worker, parent);
    this.owner = checkoutPanel;
  }

  @Override
  public void setBusy(boolean busy) {
    ((CheckoutJob) owner.getHost()).getRunner().setRunning(busy);
    owner.sessionHolder.setShowFiles(busy);
  }
}
