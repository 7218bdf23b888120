package talvatra;

/**
 * Runs after the resolve dialog for the conflicted files is confirmed, resolving with the content
 * choice the user picked.
 */
class ResolveFilesListener extends BaseTask2 {
	final ResolveAction owner;
	final ItemList items;
	final ResolveFilesDialog dialog;

	ResolveFilesListener(ResolveAction owner, ItemList items, ResolveFilesDialog dialog) {
		this.owner = owner;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	protected void run() {
		owner.resolveWith(items, dialog.getAcceptChoice());
	}
}
