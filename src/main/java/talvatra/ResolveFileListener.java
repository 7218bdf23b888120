package talvatra;

/**
 * Runs after the resolve dialog for the conflicted file is confirmed, resolving with the content
 * choice the user picked.
 */
class ResolveFileListener extends BaseTask2 {
	final ResolveAction owner;
	final ItemList items;
	final ResolveFileDialog dialog;

	ResolveFileListener(ResolveAction owner, ItemList items, ResolveFileDialog dialog) {
		this.owner = owner;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	protected void run() {
		owner.resolveWith(items, dialog.getAcceptChoice());
	}
}
