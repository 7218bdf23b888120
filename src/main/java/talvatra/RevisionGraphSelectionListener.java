/*
 * Graph listener that refreshes the owning dialog's controller on every revision change or
 * refresh, whichever revision changed; the provider overload casts to GraphRevision.
 */
package talvatra;

class RevisionGraphSelectionListener implements LogListener {
	final RevisionGraphDialog owner;

	RevisionGraphSelectionListener(RevisionGraphDialog owner) {
		this.owner = owner;
	}

	public void onRevisionChanged(GraphRevision revision) {
		this.owner.getController().refresh();
	}

	@Override
	public void onRefresh() {
		this.owner.getController().refresh();
	}

	@Override
	public void onRevisionChanged(RevisionRangeProvider provider) {
		this.onRevisionChanged((GraphRevision) provider);
	}
}
