/*
 * Builds and backs the realm list editor: a table of AuthRealm rows with realm, user name,
 * password summary and last-used columns, plus remove and refresh buttons. load copies the model's
 * profiles into the shared selectedItems set and records duplicate realm names. The table shows
 * that set through a ListModel, and save writes it back. createControl must run before
 * clearSummaryOption, which needs the summary column created there.
 */
package talvatra;

import java.text.DateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class ServerPropertiesPanel {

    /**
     * Working copy of the profiles; the list model and the remove action both operate on this one
     * set.
     */
    final RealmSet selectedItems = new RealmSet();

    private final PasswordStoreHandle repository;
    private final DateFormat dateFormat;
    private final ActionContext2 settings;
    /**
     * Realm names seen more than once during load. It is passed to NameWithLocalsRenderer, which
     * then shows the user names next to those names.
     */
    private final Set conflictNames = new HashSet();

    TableWrapper table;
    private ConnectionInfoColumn summaryColumn;

    public ServerPropertiesPanel(@NotNull PasswordStoreHandle repository, @NotNull DateFormat dateFormat, @NotNull ActionContext2 settings) {
        this.repository = repository;
        this.dateFormat = dateFormat;
        this.settings = settings;
    }

    public void createControl(@NotNull Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);

        table = new TableWrapper(true, panel);
        table.setRenderer(new NameWithLocalsRenderer(conflictNames));
        table.addColumn(new UserNameColumn());
        summaryColumn = new ConnectionInfoColumn();
        table.addColumn(summaryColumn);
        table.addColumn(new DateColumnRenderer(dateFormat), false);
        table.showAt(new Point(400, 240));
        table.applyColumnStates(new ColumnDescriptor[]{
                new ColumnDescriptor(UiLabels.getRealmLabel(), false)
        });
        // The filter matches the typed pattern against realm names, because WildcardFilter2 pads
        // the pattern with wildcards.
        table.setFilter(new WildcardFilter2(this, false));

        final ListModel model = new ListModel(table);
        model.setItems(selectedItems);
        // This local shadows the field: from here on, selectedItems is the CompareItem built from
        // the list model and handed to both actions.
        final CompareItem selectedItems = CompareItem.of(model);

        final AbstractProgressTask removeAction = createRemoveAction(selectedItems);
        final AbstractProgressTask refreshAction = new RefreshTask(this.repository, summaryColumn, model, settings, selectedItems);
        // Delete is also offered in the table's context menu.
        table.addMenuContributor((MenuContributor) menu -> menu.add(removeAction));


        final Settings2 visibility = Settings2.create();
        final Button removeButton = createButton(removeAction, visibility, panel);
        final Button refreshButton = createButton(refreshAction, visibility, panel);
        visibility.apply();

        final GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addFillColumn();
        layout.addColumnGap();
        layout.addRow();
        layout.addFillRow();
        layout.setSpacing(true);

        // The table spans five columns of the first row, with remove at the left and refresh at
        // column 4 of row 2.
        layout.add(table.getControl(), 0, 0, 5, 1);
        layout.add(removeButton, 0, 2);
        layout.add(refreshButton, 4, 2);
    }

    public void clearSummaryOption() {
        summaryColumn.setOnlyMeaningful(false);
    }

    void load(RepositoryConfiguration model) {
        selectedItems.clear();
        final List items = model.getProfiles();
        selectedItems.addAll(items);

        final Set handledUserNames = new HashSet();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            final AuthRealm profile = (AuthRealm) i.next();
            final String userName = profile.getRealm();
            // Set.add returns false for a repeat, so a realm's second and later profiles mark it
            // as a conflict. For example, realms a, b, a add only a.
            if (!handledUserNames.add(userName)) {
                conflictNames.add(userName);
            }
        }
    }

    void save(RepositoryConfiguration model) {
        model.setProfiles(selectedItems);
    }

    // Auxiliary

    private AbstractProgressTask createRemoveAction(CompareItem items) {
        final ItemListController result = new RemoveSelectionAction(this, items);
        result.setName(UiLabels.getDeleteLabel());
        result.setKeystroke(KeyBinding.of(SWT.NULL, SWT.DEL));
        result.initialize();
        return result;
    }

    private Button createButton(AbstractProgressTask action, Settings2 visibility, Composite panel) {
        table.bindAction(action);
        final Button button = ImageBuilder.createButton(action, panel);
        visibility.add(button);
        return button;
    }

}
