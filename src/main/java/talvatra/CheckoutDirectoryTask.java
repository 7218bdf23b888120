/*
 * Deferred step run when the checkout dialog completes: it passes the action's target
 * ProjectManager to the dialog's onResult, which then starts the export or checkout.
 */
package talvatra;

class CheckoutDirectoryTask extends BaseTask2 {
  final RepositoryCheckoutDialog task;
  final CheckoutDirectoryAction action;

  CheckoutDirectoryTask(CheckoutDirectoryAction action, RepositoryCheckoutDialog task) {
    this.action = action;
    this.task = task;
  }

  @Override
  protected void run() {
    task.onResult(action.target);
  }
}
