/*
 * A NamedEntry built from entry info; it ignores accepted selections and only stores its owner.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class NamedEntryAdapter extends NamedEntry {

	final EntryOwner owner;

	NamedEntryAdapter(EntryOwner owner, EntryInfo info) {
		super(info);
		this.owner = owner;
	}

	@Override
	public void accept(@NotNull String selection, int position) {
		// Nothing to do here.
	}
}
