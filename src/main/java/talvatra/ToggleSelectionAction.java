/*
 * Toggles whether the filtered transaction items are recorded in the merge-tracking store. If
 * every item is already covered it removes them; otherwise it records them all. It then schedules
 * a refresh and moves the tree selection to the next sibling. Filtered changed-path entries are
 * reduced to their owning items, so selecting a path acts on its whole transaction. The action
 * registers as a store listener when constructed and relabels itself when the store changes;
 * detach unregisters it.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToggleSelectionAction extends AbstractSelectionAction implements OfflineListener<MergeTrackingStore> {
	private final MergeTrackingStore selectionModel;
	private final StateResolver stateResolver;
	private final TransactionModel view;

	@Nullable
	public static ToggleSelectionAction create(TransactionModel model, MergeTrackingStore mergeTrackingStore,
			StateResolver resolver) {
		return !model.getContext().getRevisionProvider().isAvailable() ? null
				: new ToggleSelectionAction(model, mergeTrackingStore, resolver);
	}

	private ToggleSelectionAction(@NotNull TransactionModel model, @NotNull MergeTrackingStore mergeTrackingStore,
			@NotNull StateResolver resolver) {
		super(model);
		this.selectionModel = mergeTrackingStore;
		this.stateResolver = resolver;
		this.view = model;
		mergeTrackingStore.addListener(this);
		this.updateState();
	}

	@Override
	protected boolean canRun(@NotNull TransactionModel model) {
		// canRun also refreshes the label through toggleSelection. It allows running only when the
		// item set is non-empty and no item resolves to UNAVAILABLE or EXCLUDED.
		Set entries = collectEntries(this.view.getFilteredEntries(true, true, true));
		this.toggleSelection();
		if (entries.isEmpty()) {
			return false;
		} else {
			Iterator entryIterator = entries.iterator();

			EntryState state;
			do {
				if (!entryIterator.hasNext()) {
					return true;
				}

				TransactionItem item = (TransactionItem) entryIterator.next();
				state = this.stateResolver.resolve(item);
			} while (state != EntryState.UNAVAILABLE && state != EntryState.EXCLUDED);

			return false;
		}
	}

	@Override
	protected boolean isEnabled(@NotNull TransactionModel model) {
		// Enablement uses exactly the canRun check, including its label side effect.
		return this.canRun(model);
	}

	@Override
	protected void execute(@NotNull TransactionModel model) {
		List revisions = this.view.getFilteredEntries(true, true, true);
		Debug.assertTrue(revisions.size() > 0);
		// The direction is decided inside applyState from the current coverage, matching the label
		// that toggleSelection last set.
		applyState(this.selectionModel, collectEntries(revisions));
		this.view.getTransactionSource().setRefreshScheduled(true);
		// Advancing the selection lets repeated invocations walk down one sibling at a time.
		this.selectNextSibling();
	}

	@Override
	public void notifyChanged(MergeTrackingStore store) {
		// The relabel is deferred with runLater instead of running inside the store's notification
		// call.
		ApplicationContext.runLater(() -> {
			this.toggleSelection();
		});
	}

	public void detach() {
		this.selectionModel.removeListener(this);
	}

	private void selectNextSibling() {
		SelectableTree tree = this.view.getTransactionSource().getTreeViewer();
		Node selectedNode = (Node) tree.getSelectedNode();
		if (selectedNode != null) {
			TreeNode3 parent = selectedNode.getParent();
			if (parent != null) {
				// With three children and the selected node at index 1, index 2 is selected; at
				// index 2 the selection stays put.
				int index = parent.indexOf(selectedNode);
				Debug.assertTrue(index >= 0);
				index++;
				if (index < parent.getChildCount()) {
					tree.select((Node) parent.getChild(index));
				}
			}
		}
	}

	private void toggleSelection() {
		List revisions = this.view.getFilteredEntries(true, true, true);
		// With no filtered entries, the current name is left unchanged.
		if (!revisions.isEmpty()) {
			Set itemSet = collectEntries(revisions);
			// When every item is covered the next run removes them, so the label offers mark as
			// unread; otherwise it offers mark as read.
			if (allItemsMatch(itemSet, this.selectionModel)) {
				this.setName(ActionStrings.getMarkAsUnreadLabel());
			} else {
				this.setName(ActionStrings.getMarkAsReadLabel());
			}

		}
	}

	private static void applyState(MergeTrackingStore store, Set set) {
		// Coverage is checked once before any change, so a mixed set is handled as a whole. For
		// example, revision 10 covered and 11 uncovered gives a record of both.
		boolean removeOverlapping = allItemsMatch(set, store);
		Iterator itemIterator = set.iterator();

		while (true) {
			while (itemIterator.hasNext()) {
				TransactionItem item = (TransactionItem) itemIterator.next();
				long rev = item.getRevision();
				if (removeOverlapping) {
					store.removeRange(item.getRevisionRange(), rev, rev);
				} else {
					store.recordRange(item.getRevisionRange(), rev, rev);
				}
			}

			return;
		}
	}

	/**
	 * Returns true for an empty set. The for-update clause runs after the body assigns item,
	 * and-ing in each item's coverage without stopping at the first uncovered one.
	 */
	private static boolean allItemsMatch(Set items, MergeTrackingStore trackingStore) {
		boolean allCovered = true;

		TransactionItem item;
		for (Iterator itemIterator = items.iterator(); itemIterator.hasNext(); allCovered &= trackingStore
				.isCovered(item.getRevisionRange(), item.getRevision())) {
			item = (TransactionItem) itemIterator.next();
		}

		return allCovered;
	}

	/**
	 * Items are added directly and changed-path entries contribute their parent item; other
	 * providers are ignored. The HashSet keeps one copy when an item and its paths are both
	 * listed.
	 */
	private static Set collectEntries(List set) {
		Set items = new HashSet();
		Iterator entryIterator = set.iterator();

		while (entryIterator.hasNext()) {
			RevisionRangeProvider entry = (RevisionRangeProvider) entryIterator.next();
			if (entry instanceof TransactionItem) {
				items.add((TransactionItem) entry);
			} else if (entry instanceof TransactionEntry) {
				items.add(((TransactionEntry) entry).getParent());
			}
		}

		return items;
	}
}
