/*
 * Supplies the check state of branch tree nodes and applies toggles to them. A leaf (non-null
 * node) is checked when its value is in the owner's allNodes set. A group (non-null name) derives
 * its state from count, its number of checked children. toggleCheck updates allNodes and the
 * affected counts together. Unless a batch has set the owner's dirty flag, it redraws and defers
 * applySelection through ApplicationContext.runLater. The Object overloads cast and delegate.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CheckStateAdapter extends AbstractBranchRenderer {
	final BranchesTab owner;

	CheckStateAdapter(BranchesTab delegate) {
		this.owner = delegate;
	}

	public boolean isCheckable(@NotNull BranchTreeNode node) {
		if (node == null) {
			throwNull(0);
		}
		// Leaves and named groups are checkable; a node with neither is not.
		return node.node != null || node.name != null;
	}

	@NotNull
	public CheckState getCheckState(@NotNull BranchTreeNode node) {
		if (node == null) {
			throwNull(1);
		}
		if (node.node != null) {
			CheckState checkTreeNode = 
					owner.owner.allNodes.contains(node.node) ? CheckState.CHECKED : CheckState.UNCHECKED;
			if (checkTreeNode == null) {
				throwNull(2);
			}

			return checkTreeNode;
		} else if (node.name != null) {
			CheckState state;
			// An empty group has count 0 and so reports UNCHECKED before the count-equals-children
			// test runs; it never reports CHECKED.
			if (node.count == 0) {
				state = CheckState.UNCHECKED;
				if (state == null) {
					throwNull(3);
				}
				return state;
			}
			// Example: 3 of 3 children checked gives CHECKED, 1 of 3 gives PARTIAL.
			state = node.count == node.getChildCount() ? CheckState.CHECKED : CheckState.PARTIAL;
			if (state == null) {
				throwNull(4);
			}

			return state;
		}
		// Nodes that are neither leaf nor group report NONE.
		CheckState unchecked_ = CheckState.NONE;
		if (unchecked_ == null) {
			throwNull(5);
		}

		return unchecked_;
	}

	public void toggleCheck(@NotNull final BranchTreeNode node) {
		if (node == null) {
			throwNull(6);
		}
		// true when a group's aggregate state may have changed, so every node gets refreshed
		boolean overind = false;
		if (node.node != null) {
			// The leaf's parent is cast to BranchTreeNode and its count is kept in step with
			// allNodes.
			BranchTreeNode parent = (BranchTreeNode) node.getParent();
			boolean wasChecked;
			if (this.owner.owner.allNodes.contains(node.node)) {
				this.owner.owner.allNodes.remove(node.node);
				// Unchecking: the group's look changes if it was full (CHECKED to PARTIAL) or
				// becomes empty. Example with 2 children: 2→1 sets overind via wasChecked, and 1→0
				// sets it via count 0.
				wasChecked = parent.count == parent.children.size();
				--parent.count;
				overind = wasChecked | parent.count == 0;
			} else {
				this.owner.owner.allNodes.add(node.node);
				// Checking: with 2 children, 0→1 sets overind because the group leaves UNCHECKED,
				// and 1→2 sets it because it becomes CHECKED.
				wasChecked = parent.count == 0;
				++parent.count;
				overind = wasChecked | parent.count == parent.children.size();
			}
		} else if (node.name != null) {
			// A fully checked group unchecks all its children; a partial or empty one checks all
			// of them, and count is set to match.
			if (node.count == node.getChildCount()) {
				this.owner.owner.allNodes.removeAll(node.children);
				node.count = 0;
			} else {
				this.owner.owner.allNodes.addAll(node.children);
				node.count = node.children.size();
			}
			overind = true;
		}
		// While FilteredCheckTreeModel has a batch open (dirty true), no redraw or apply happens
		// here; endBatch applies the selection once instead.
		if (!this.owner.owner.dirty) {
			this.owner.owner.treeViewer.getControl().redraw();
			final boolean fOverind = overind;
			ApplicationContext.runLater(() -> {
				CheckStateAdapter.this.owner.owner.applySelection();
				// The full refresh of every subtree node runs only when a group's state may have
				// changed; a plain leaf toggle just applies the selection.
				if (fOverind) {
					CheckStateAdapter.this.owner.owner.treeViewer.beginUpdate();
					// The finally block ensures endUpdate still closes the update bracket if a
					// refresh throws.
					try {
						for (BranchTreeNode branchTreeNode : (List<BranchTreeNode>) CheckStateAdapter.this.owner.owner.root.getSubtreeNodes()) {
							branchTreeNode.refresh();
						}
					} finally {
						CheckStateAdapter.this.owner.owner.treeViewer.endUpdate();
					}
				}
			}, CheckStateAdapter.this.owner.owner.treeViewer);
		}
	}

	@Override
	public boolean isCheckable(@NotNull Object node) {
		return this.isCheckable((BranchTreeNode) node);
	}

	@Override
	public void toggleCheck(@NotNull Object node) {
		this.toggleCheck((BranchTreeNode) node);
	}

	@Override
	@NotNull
	public CheckState getCheckState(@NotNull Object node) {
		return this.getCheckState((BranchTreeNode) node);
	}

	/**
	 * Indices 2–5 are null-return checks and throw IllegalStateException. All others are argument
	 * checks that throw IllegalArgumentException naming argument 0.
	 */
	private static void throwNull(int index) {
		String message;
		switch (index) {
			case 2:
			case 3:
			case 4:
			case 5:
				message = "@NotNull method must not return null";
				break;
			default:
				message = "Argument %s for @NotNull parameter must not be null";
				break;
		}

		Object[] args;
		switch (index) {
			case 2:
			case 3:
			case 4:
			case 5:
				args = new Object[0];
				break;
			default:
				args = new Object[1];
				break;
		}

		switch (index) {
			case 2:
			case 3:
			case 4:
			case 5:
				break;
			default:
				args[0] = "0";
				break;
		}

		String text = String.format(message, args);
		RuntimeException exception;
		switch (index) {
			case 2:
			case 3:
			case 4:
			case 5:
				exception = new IllegalStateException(text);
				break;
			default:
				exception = new IllegalArgumentException(text);
				break;
		}

		throw exception;
	}
}
