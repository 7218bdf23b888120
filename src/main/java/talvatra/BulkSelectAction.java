/*
 * Records selected transaction items into the merge-tracking store, then redraws the source
 * control once after the last item. Items that the resolver reports as UNAVAILABLE or EXCLUDED are
 * skipped. The factory returns null when the context's revision provider is unavailable, so
 * callers must handle a missing action.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BulkSelectAction extends BaseTask<TransactionModel> {
	private final MergeTrackingStore mergeTrackingStore;
	private final StateResolver stateResolver;

	@Nullable
	public static BulkSelectAction create(TransactionModel model, MergeTrackingStore mergeTrackingStore,
			StateResolver resolver) {
		return !model.getContext().getRevisionProvider().isAvailable() ? null
				: new BulkSelectAction(model, mergeTrackingStore, resolver);
	}

	private BulkSelectAction(@NotNull TransactionModel model, @NotNull MergeTrackingStore mergeTrackingStore,
			@NotNull StateResolver resolver) {
		super(model);
		this.mergeTrackingStore = mergeTrackingStore;
		this.stateResolver = resolver;
		this.updateState();
	}

	@Override
	protected boolean canRun(@NotNull TransactionModel model) {
		// Runnable only while idle and with a non-null selection; execute relies on this because
		// it iterates the selection without a null check.
		return model.isBusy() ? false : model.getTransactionSource().getSelectedRevisions() != null;
	}

	@Override
	protected void execute(@NotNull TransactionModel model) {
		Iterator itemIterator = model.getTransactionSource().getSelectedRevisions().iterator();

		while (true) {
			TransactionItem item;
			EntryState state;
			do {
				if (!itemIterator.hasNext()) {
					model.getTransactionSource().getControl().redraw();
					return;
				}

				item = (TransactionItem) itemIterator.next();
				state = this.stateResolver.resolve(item);
			} while (state == EntryState.UNAVAILABLE ? true : state == EntryState.EXCLUDED);

			// The item's revision is passed as both revision arguments, so revision 120 is
			// recorded as 120..120.
			this.mergeTrackingStore.recordRange(item.getRevisionRange(), item.getRevision(), item.getRevision());
		}
	}
}
