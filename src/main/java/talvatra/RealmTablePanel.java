/*
 * Builds the SSL realm table: realm, fingerprint and client-certificate columns over one shared
 * row set, a realm filter, and a delete action reachable from the context menu, the Delete key and
 * a button. The filter and the delete action hold this panel and work on its package-visible rows
 * and table fields. getRows and setRows exchange the row data with callers.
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

public final class RealmTablePanel {
	/**
	 * The one row set handed to the list model and changed by RealmRemoveAction; setRows refills
	 * this same instance, so the model is never given a new one.
	 */
	final RealmSet rows = new RealmSet();

	/**
	 * Assigned in build; RealmRemoveAction reaches the table through this field.
	 */
	TableWrapper table;

	public void build(@NotNull final Composite parent) {
		final Composite panel = CompositeUtils.createComposite(parent);

		this.table = new TableWrapper(true, panel);
		table.addColumn(new RealmColumn());
		table.addColumn(new FingerprintColumn());
		table.addColumn(new ClientCertificateColumn());
		table.showAt(new Point(400, 240));
		table.applyColumnStates(new ColumnDescriptor[] {new ColumnDescriptor("Realm", false)});
		table.setFilter(new RealmFilter(this, false));

		ListModel model = new ListModel(table);
		model.setItems(rows);

		final CompareItem _deleteItem = CompareItem.of(model);

		// The same action object is used for the menu entry, the key binding and the button.
		AbstractProgressTask deleteAction = createModel(_deleteItem);
		table.addMenuContributor(menu -> menu.add(deleteAction));

		Settings2 binds = Settings2.create();
		Button deleteButton = createDeleteButton(deleteAction, binds, panel);

		// Applied after the button has been registered, so the bindings include it.
		binds.apply();

		GridLayoutHelper layout = GridLayoutHelper.create(panel);
		layout.addFillColumn();
		layout.add(table.getControl(), layout.addFillRow(), 0, 1, 5, GridAlignment.FILL, GridAlignment.FILL);
		// In a row of its own below the table, at its right.
		layout.add(deleteButton, layout.addRow(), 0, 1, 5, GridAlignment.END, GridAlignment.CENTER);
	}

	/**
	 * Returns a copy, so callers can change the list without touching the table's rows.
	 */
	public List getRows() {
		return new ArrayList(rows);
	}

	public void setRows(final Collection rows) {
		Lists.replaceContents(this.rows, rows);
	}

	private AbstractProgressTask createModel(final CompareItem _item) {
		final ItemListController model = new RealmRemoveAction(this, _item);

		model.setName(UiLabels.getDeleteLabel());
		// No modifier flags, so the Delete key alone triggers the action.
		model.setKeystroke(KeyBinding.of(0, SWT.DEL));
		model.initialize();

		return model;
	}

	private Button createDeleteButton(final AbstractProgressTask _deleteAction, final Settings2 binds, final Composite parent) {
		table.bindAction(_deleteAction);

		final Button deleteButton = ImageBuilder.createButton(_deleteAction, parent);

		binds.add(deleteButton);

		return deleteButton;
	}
}
