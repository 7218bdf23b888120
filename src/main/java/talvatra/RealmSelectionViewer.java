package talvatra;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Controller for the list of realms with associated custom user names.
 */
class RealmSelectionViewer extends ItemListController {

	final UserNameSettingsPanel panel;

	RealmSelectionViewer(UserNameSettingsPanel panel, CompareItem model) {
		super(model);
		this.panel = panel;
	}

	@Override
	protected boolean isRunnable(@NotNull CompareItem item) {
		// A selection with no items cannot be removed, even when the base class would allow it.
		return super.isRunnable(item) && item.size() > 0;
	}

	protected void removeRealms(@NotNull CompareItem realms) {
		// Removes the selected realms from the panel's set, which is shared with
		// UserNameSettingsPanel.
		panel.selectedRealms.removeAll(realms.getItems());
		// The realm table is refreshed with the remaining realms after removal.
		panel.realmTable.setRows(new ArrayList<>(panel.selectedRealms));
	}

	/** {@inheritDoc} */
	@Override
	protected void execute(@NotNull Object item) {
		removeRealms((CompareItem) item);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isRunnable(@NotNull Object item) {
		return isRunnable((CompareItem) item);
	}

}
