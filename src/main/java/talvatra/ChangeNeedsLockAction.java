/*
 * Action that, for a selection made only of versioned items, runs a NeedsLockOperation over their
 * nodes to toggle svn:needs-lock. Property selections do nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ChangeNeedsLockAction extends AbstractRootedAction {
   public ChangeNeedsLockAction(@NotNull SelectionModel selection, @NotNull Host rootProvider) {
      super(selection, rootProvider);
      this.updateState();
   }

   @Override
   protected boolean acceptsSelection(ItemList selection, SelectionSet rootTypes) {
      return selection.isAllVersioned();
   }

   @Override
   protected void performOnProperty(SelectionModel selection, SelectionSet pseudoSelection) {
   }

   @Override
   protected void performOnItem(SelectionModel selection, ItemList node) {
      // Nodes are built with the flags false, true; the lock job uses true, false.
      SimpleCommandRunner.execute(this.rootProvider, new NeedsLockOperation(NodeFactory.createNodes(node.getItems(), false, true), this.rootProvider));
   }
}
