/*
 * Handles the answer to the parent-checkout question from resolveCheckOutTarget: accepting passes
 * the pair (from, to), and declining passes (from, from).
 */
package talvatra;

import java.util.function.Consumer;

class CheckOutConfirmation extends ConfirmationHandler {
  final Consumer consumer;
  final SvnUrl from;
  final SvnUrl to;
  final NodeIndex repositories;

  CheckOutConfirmation(Consumer _consumer, SvnUrl _from, SvnUrl _to, NodeIndex _repositories) {
    consumer = _consumer;
    from = _from;
    to = _to;
    repositories = _repositories;
  }

  @Override
  protected void onConfirm() {
    consumer.accept(new WorkingCopyPair(from, to));
  }

  @Override
  protected void onCancel() {
    // store a default layout for this location if none exists yet
    if (repositories.findLayout(from, false) == null) {
      // A cleared layout rooted at the selected location is registered so that later lookups for
      // that location find a layout.
      TagBranchLayout layout = TagBranchLayout.forRoot(from);
      layout.clearLayout();
      repositories.addLayout(layout);
    }
    consumer.accept(new WorkingCopyPair(from, from));
  }
}
