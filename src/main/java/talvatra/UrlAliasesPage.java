/*
 * Settings page that shows URL aliases in a two-column table (alias, URL) with a button panel
 * beside it. The list panel calls back into addAlias and editAlias, which open UrlAliasEditDialog
 * against the current model. setAliases loads the aliases from a RepositoryConfiguration into the
 * list model, and fillAliases writes the model back. The model, panel and table exist only after
 * createControl has run.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class UrlAliasesPage implements SettingsPage, AliasActions<UrlAliasEntry> {
	private final ActionContext2 context;
	private final int helpId;
	private ListModel listModel;
	private ListPanel listPanel;
	private TableWrapper table;

	public UrlAliasesPage(int helpId, @NotNull ActionContext2 context) {
		this.context = context;
		this.helpId = helpId;
	}

	@Override
	public String getTitle() {
		return "URL Aliases";
	}

	@Override
	public RealmSet getModel() {
		// The list model is created in createControl, so this needs the control built first.
		return listModel.getItems();
	}

	@Override
	public void addAlias(ParentWindow dialogParent, UrlAliasEntry urlAliasEntry, Consumer<UrlAliasEntry> consumer) {
		// The passed entry and parent window are not used; the dialog only sees the current model.
		new UrlAliasEditDialog(UiTexts.addTitle(), context).showAdd(getModel(), consumer);
	}

	@Override
	public void editAlias(UrlAliasEntry urlAliasEntry, ParentWindow dialogParent, Runnable runnable) {
		new UrlAliasEditDialog(UiTexts.editTitle(), context).showEdit(urlAliasEntry, getModel(), runnable);
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Composite contents = CompositeUtils.createComposite(parent);

		table = createTable(contents);
		// Preferred table size in pixels.
		table.showAt(new Point(180, 120));
		table.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor("Alias", false)});
		Control tableControl = table.getControl();

		listModel = new ListModel(table);
		listPanel = new ListPanel(listModel, this);
		Control buttonsControl = listPanel.createPanel(Collections.emptyList(), contents).getControl();

		GridLayoutHelper grid = GridLayoutHelper.create(contents);
		grid.addFillColumn();
		grid.addColumnGap();
		grid.addColumn();
		// The hint label spans all three columns of the first row.
		grid.add(LabelFactory.create("Configure aliases which may be used as a replacement of the complete URL.", ApplicationContext.getInstance().getHintFont(), helpId, contents), grid.addRow(), 0, 1, 3);
		grid.addGap();
		grid.add(tableControl, grid.addFillRow(), 0, GridAlignment.FILL, GridAlignment.FILL);
		// Buttons share the table's fill row in the third column, aligned to its top.
		grid.add(buttonsControl, grid.currentRow(), 2, GridAlignment.FILL, GridAlignment.BEGIN);
		return contents;
	}

	@Override
	public void bind(@NotNull Settings2 binding) {
		listPanel.bind(binding);
	}

	public void setAliases(RepositoryConfiguration settings) {
		List<UrlAliasEntry> aliases = settings.getUrlAliases();
		listModel.setItems(new RealmSet(aliases));
		// The table is redrawn after its items are replaced.
		table.redraw();
	}

	public void fillAliases(RepositoryConfiguration settings) {
		settings.setUrlAliases((Collection) getModel());
	}

	private TableWrapper createTable(Composite parent) {
		TableWrapper table = new TableWrapper(true, parent);
		table.addColumn(new AliasColumnProvider(this, "Alias"));
		table.addColumn(new UrlColumnProvider(this, "URL"));
		return table;
	}
}
