/*
 * Delete action for the realm table. It can run only when the current selection holds at least one
 * item, and running it removes the selected rows from the panel's row set and then clears the
 * table selection.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class RealmRemoveAction
		extends ItemListController {
	final RealmTablePanel owner;

	RealmRemoveAction(final RealmTablePanel owner, final CompareItem _items) {
		super(_items);
		this.owner = owner;
	}

	@Override
	protected boolean isRunnable(@NotNull final CompareItem _item) {
		return super.isRunnable(_item) && _item.size() > 0;
	}

	@Override
	protected void execute(@NotNull final Object _items) {
		removeRows((CompareItem) _items);
	}

	@Override
	protected boolean isRunnable(@NotNull final Object e) {
		// Routes the untyped check to the typed overload, which adds the non-empty rule to the
		// base check.
		return isRunnable((CompareItem) e);
	}

	protected void removeRows(@NotNull final CompareItem _items) {
		owner.rows.removeAll(_items.getItems());
		// The selection is cleared so it no longer refers to rows that were just removed.
		owner.table.selectItems(Collections.emptyList());
	}
}
