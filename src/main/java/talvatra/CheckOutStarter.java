/*
 * Task that, when run, performs a CheckoutJob in its owning operation's tree view.
 */
package talvatra;

class CheckOutStarter extends BaseTask2 {
  final CheckoutJob job;
  final CheckOutOperation owner;

  CheckOutStarter(CheckOutOperation _owner, CheckoutJob job) {
    owner = _owner;
    this.job = job;
  }

  @Override
  protected void run() {
    job.perform(owner.context);
  }
}
