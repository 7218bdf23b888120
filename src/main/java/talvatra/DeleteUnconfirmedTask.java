package talvatra;

/**
 * Continuation run once the no-trunk dialog is confirmed; it calls `DeletePage.deleteLocal`, which
 * sets the filter and runs the callback.
 */
class DeleteUnconfirmedTask extends BaseTask2 {
  final SvnNode node;
  final Runnable callback;
  final DeletePage owner;

  DeleteUnconfirmedTask(DeletePage owner, SvnNode node, Runnable callback) {
    this.owner = owner;
    this.node = node;
    this.callback = callback;
  }

  @Override
  protected void run() {
    owner.deleteLocal(node, callback);
  }
}
