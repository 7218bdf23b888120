/*
 * Applies the default selection action only when a node is selected and it has exactly one child;
 * otherwise it does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class HandledAction extends DefaultSelectionApplier {
  @Override
  public void apply(@NotNull final SelectableTree tree) {
    final Node selection = (Node)tree.getSelectedNode();
    if (selection == null || selection.getChildCount() != 1) return;
    super.apply(tree);
  }
}
