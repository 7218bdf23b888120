/*
 * Adapts a generic checkable-item model to the branch tree. Items come from the flattened tree
 * filtered to checkable nodes, selection comes from the tree viewer, and checking and toggling go
 * through the renderer delegate. beginBatch and endBatch set and clear the owner's dirty flag.
 * Toggles made in between therefore skip their own redraw and deferred apply, and the selection is
 * applied once at the end.
 */
package talvatra;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class FilteredCheckTreeModel extends CheckableItemModel {
	final AbstractBranchRenderer delegate;
	final BranchesTab owner;

	FilteredCheckTreeModel(BranchesTab owner, AbstractBranchRenderer delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	protected Collection getItems() {
		List items = this.owner.owner.flatten();
		// removeIf changes the list returned by flatten in place, so that list has to be
		// modifiable.
		items.removeIf((Predicate<BranchTreeNode>) checkTreeNode -> !this.isItemVisible(checkTreeNode));
		return items;
	}

	@Override
	protected Collection getSelectedItems() {
		return this.owner.owner.treeViewer.getSelectedNodes();
	}

	protected boolean isCheckable(@NotNull BranchTreeNode node) {
		if (node == null) {
			throwNull(0);
		}

		// Reports whether the delegate shows the node as checked, via CheckState.isChecked, not
		// whether it can be checked; visibility uses isCheckable instead.
		return this.delegate.getCheckState(node).isChecked();
	}

	protected boolean isItemVisible(@NotNull BranchTreeNode node) {
		if (node == null) {
			throwNull(1);
		}

		return this.delegate.isCheckable(node);
	}

	protected void toggleItem(@NotNull BranchTreeNode node) {
		if (node == null) {
			throwNull(2);
		}

		this.delegate.toggleCheck(node);
	}

	@Override
	protected void redrawOnChange(@NotNull Set changed) {
		if (changed == null) {
			throwNull(3);
		}

		// The changed set is not inspected; the whole tree control is redrawn.
		this.owner.owner.treeViewer.getControl().redraw();
	}

	@Override
	protected void beginBatch() {
		this.owner.owner.dirty = true;
	}

	@Override
	protected void endBatch() {
		// The flag is cleared before applySelection, so later single toggles resume their own
		// redraw and apply.
		this.owner.owner.dirty = false;
		this.owner.owner.applySelection();
	}

	@Override
	protected void toggleItem(@NotNull Object node) {
		this.toggleItem((BranchTreeNode) node);
	}

	@Override
	protected boolean isItemVisible(@NotNull Object node) {
		return this.isItemVisible((BranchTreeNode) node);
	}

	@Override
	protected boolean isCheckable(@NotNull Object node) {
		return this.isCheckable((BranchTreeNode) node);
	}

	private static void throwNull(int index) {
		String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
		throw new IllegalArgumentException(message);
	}
}
