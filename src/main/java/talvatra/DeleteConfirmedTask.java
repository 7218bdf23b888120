/*
 * Continuation run once the non-empty-directory dialog is confirmed; it hands the node on to
 * `DeletePage.deleteOrConfirm` for the trunk check.
 */
package talvatra;

class DeleteConfirmedTask extends BaseTask2 {
  final SvnNode node;
  final Runnable callback;
  final DeletePage owner;

  DeleteConfirmedTask(DeletePage owner, SvnNode node, Runnable callback) {
    this.owner = owner;
    this.node = node;
    this.callback = callback;
  }

  @Override
  protected void run() {
    owner.deleteOrConfirm(node, callback);
  }
}
