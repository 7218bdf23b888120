/*
 * Forwards the browser model's callbacks to the location page: tasks go to its runner, and perform
 * makes the wizard close the current page.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CheckoutPanelListener implements SelectionHandler2 {
  final CheckoutPanel owner;

  CheckoutPanelListener(CheckoutPanel checkoutPanel) {
    owner = checkoutPanel;
  }

  @Override
  public void submit(@NotNull Task r) {
    owner.runner.start(r);
  }

  @Override
  public void perform() {
    ((CheckoutJob) owner.getHost()).closeCurrentPage();
  }
}
