/*
 * Builds the user name settings panel. It offers a choice between the system user name and custom
 * user names, plus a table of realm credentials backed by selectedRealms. A delete action,
 * RealmSelectionViewer, removes the chosen rows from that set and resets the table rows. The table
 * and the action are enabled only while the custom option is selected. createControl must run
 * before the other methods, because it assigns the widgets they use.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A panel containing controls to set a system user name.
 */

public final class UserNameSettingsPanel {

	/**
	 * Shared backing set. The table model shows it, RealmSelectionViewer removes from it, and
	 * setRealms replaces its contents.
	 */
	final RealmSet selectedRealms = new RealmSet();
	private ComboWidget systemUserButton;
	private ComboWidget customUserButton;
	TableWrapper realmTable;
	private AbstractProgressTask usernameTable;

	/**
	 * Create the control.
	 *
	 * @param parent parent
	 */
	public void createControl(@NotNull Composite parent) {
		final Composite root = CompositeUtils.createComposite(parent);

		final Settings2 settings = Settings2.create();

		final ButtonGroup buttonGroup = new ButtonGroup();
		systemUserButton = new ComboWidget("Use system user name", buttonGroup, root);
		customUserButton = new ComboWidget("Use custom user names", buttonGroup, root);
		systemUserButton.bindTo(settings);
		customUserButton.bindTo(settings);

		realmTable = new TableWrapper(true, root);
		realmTable.addColumn(new RealmLabelProvider());
		realmTable.addColumn(new UsernameLabelProvider());
		realmTable.showAt(new Point(400, 240));
		// Column states are applied only for the "Realm" column.
		realmTable.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor("Realm", false)});
		// The filter matches the typed pattern against realm names, adding wildcards so that it
		// finds substrings.
		realmTable.setFilter(new WildcardRealmFilter(this, false));

		final ListModel realmViewerModel = new ListModel(realmTable);
		// The list model wraps the same set, so removals by the delete action are what the table
		// reflects.
		realmViewerModel.setItems(selectedRealms);

		usernameTable = createUsernameTable(CompareItem.of(realmViewerModel));
		// The same delete action is offered in the table's context menu.
		realmTable.addMenuContributor(commandBinder -> commandBinder.add(usernameTable));

		Button button = createUsernameButton(usernameTable, settings, root);
		// Applied after both options are bound and the button is tracked, so all of them receive
		// the settings.
		settings.apply();

		final EditorChangeListener listener = event -> updateControls();
		systemUserButton.addListener(listener);
		customUserButton.addListener(listener);
		// Sets the initial enabled state before the user changes the selection.
		updateControls();

		final GridLayoutHelper helper = GridLayoutHelper.create(root);
		helper.setMargins(true);

		helper.add(systemUserButton, helper.addRow(), 0, 1, 5);

		helper.add(customUserButton, helper.addRow(), 0, 1, 5);

		// A fill row, so the table takes up the extra vertical space.
		helper.add(realmTable.getControl(), helper.addFillRow(), 0, 1, 5, GridAlignment.FILL, GridAlignment.FILL);

		helper.add(button, helper.addRow(), 0);
	}

	/**
	 * Check if system user name should be used.
	 *
	 * @return true if system user name is used, false otherwise
	 */
	public boolean isUseSystemUserName() {
		return systemUserButton.isSelected();
	}

	public List getSelectedRealms() {
		// Returns a copy, so callers cannot change the panel's set.
		return new ArrayList(selectedRealms);
	}

	/**
	 * Set the realms with custom user names.
	 *
	 * @param realms     realms
	 * @param useSystem indicates if the system user name should be used
	 */
	public void setRealms(Collection realms, boolean useSystem) {
		// Replaces the set in place, keeping the same instance that the table model and the delete
		// action hold.
		Lists.replaceContents(selectedRealms, realms);
		if (useSystem) {
			systemUserButton.select();
		} else {
			customUserButton.select();
		}

		updateControls();
	}

	private void updateControls() {
		final boolean custom = customUserButton.isSelected();
		// Selecting the system user name disables both the table and the delete action.
		realmTable.setEnabled(custom);
		usernameTable.setEnabled(custom);
	}

	private AbstractProgressTask createUsernameTable(CompareItem compareItem) {
		ItemListController usernameTable = new RealmSelectionViewer(this, compareItem);
		usernameTable.setName(UiLabels.getDeleteLabel());
		// Bound to the Delete key with no modifier bits.
		usernameTable.setKeystroke(KeyBinding.of(0, SWT.DEL));
		usernameTable.initialize();
		return usernameTable;
	}

	private Button createUsernameButton(AbstractProgressTask wrapper, Settings2 settings, Composite parent) {
		realmTable.bindAction(wrapper);
		Button button = ImageBuilder.createButton(wrapper, parent);
		settings.track(button);
		return button;
	}

}
