/*
 * Toolbar-style action that switches a connection-info column into its "only meaningful" mode and
 * refreshes the list. It is runnable only when the base check passes, the mode is still off and
 * the table has rows. The work runs through owner.runIfUnlocked with the context's credential
 * store, and the Object overloads cast to CompareItem and delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RefreshTask extends ItemListController {
	private final PasswordStoreHandle owner;
	private final ConnectionInfoColumn refreshState;
	private final ListModel editorHolder;
	private final CredentialStore lifetime;

	public RefreshTask(PasswordStoreHandle owner, ConnectionInfoColumn refreshState, ListModel editorHolder, ActionContext2 context, @NotNull CompareItem item) {
		super(item);
		this.owner = owner;
		this.refreshState = refreshState;
		this.editorHolder = editorHolder;
		lifetime = CredentialStores.of(context);
		setName(UiLabels.getShowPasswordsLabel());
		initialize();
	}

	@Override
	protected boolean isRunnable(@NotNull CompareItem item) {
		return super.isRunnable(item) && !refreshState.getOnlyMeaningful() && editorHolder.getTable().getRowCount() > 0;
	}

	protected void startAction(@NotNull CompareItem item) {
		owner.runIfUnlocked(lifetime, () -> {
			TableWrapper table = editorHolder.getTable();
			// The callback may run after the table is gone, so a disposed table is left untouched.
			if (table.isDisposed())
				return;
			refreshState.setOnlyMeaningful(true);
			table.refreshItems(table.getRows());
			table.selectAll();
		});
	}

	@Override
	protected void execute(@NotNull Object item) {
		startAction((CompareItem) item);
	}

	@Override
	protected boolean isRunnable(@NotNull Object parent) {
		return isRunnable((CompareItem) parent);
	}
}
