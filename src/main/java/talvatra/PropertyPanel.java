/*
 * Builds and runs the property editing table. The constructor takes the merged property drafts,
 * buildTable puts them into a list model with delete and rename actions, and add and edit open
 * PropertyAddEditDialog against the current values. With preservation on, a PropertyPreserver sits
 * beside the table in a split pane and follows the selection through contextChanged. createControl
 * must run before getValues, getItems, add or edit, since it creates the table model and filter
 * panel that they use.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import com.miratra.util.io.StreamSource2;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pane for editing properties.
 *
 */
public final class PropertyPanel implements ItemEditor, ValueSource {

    /**
     * Initial drafts, used only to seed the table model in buildTable; later edits act on the
     * model.
     */
    private final Collection items;

    private final String title;

    /**
     * May be null; then no PropertyContentSource is created and the dialogs receive null as their
     * filter panel.
     */
    private final StreamSource2 pathProvider;

    private final NodeInfo snapshot;

    /**
     * Null unless withPreserve was set; several methods branch on this.
     */
    private final PropertyPreserver preserver;

    private final ActionContext2 hostContext;

    private final PropertyModelHolder model;

    private TableWrapper table;

    private ListModel tableModel;
    private ListPanel treeView;
    private PropertyContentSource filterPanel;

    /**
     * Selects the row with the highest change priority, taking the first one on a tie; an empty
     * table selects nothing.
     */
    public static void selectPreferred(@NotNull final TableWrapper table) {
        if (table == null) {
            throwNullArgument(0);
        }

        final PropertyDraft md = PropertyPanel.findPreferredItem(table.getRows());
        if (md != null) {
            table.select(md);
        }
    }

    public PropertyPanel(@NotNull final Collection items,
                         @NotNull final String title,
                         @Nullable final StreamSource2 pathProvider,
                         @NotNull final NodeInfo s,
                         @NotNull final PropertyModelHolder model,
                         final boolean withPreserve, @NotNull final ActionContext2 hostContext) {
        if (items == null) {
            throwNullArgument(1);
        }
        if (title == null) {
            throwNullArgument(2);
        }
        if (s == null) {
            throwNullArgument(3);
        }
        if (model == null) {
            throwNullArgument(4);
        }
        if (hostContext == null) {
            throwNullArgument(5);
        }
        this.items = items;
        this.title = title;
        this.pathProvider = pathProvider;
        this.snapshot = s;
        this.model = model;
        this.hostContext = hostContext;

        preserver = withPreserve ? new PropertyPreserver(model) : null;
    }

    @Override
    public RealmSet getValues() {
        return tableModel.getItems();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void contextChanged() {
        if (preserver != null) {
            final PropertyDraft md = (PropertyDraft) treeView.getSelectionModel().getSelected();
            preserver.restoreSelection(md);
        }
    }

    public void add(final ActionHost host, final PropertyDraft md, final Consumer consumer) {

        // The history list seeds the add dialog. An accepted new entry is added to the history
        // before the caller's consumer receives it.
        final List model = this.model.getPropertyModel().getHistory();

        final PropertyAddEditDialog dlg = new PropertyAddEditDialog(false, title, model, snapshot, filterPanel, hostContext);
        dlg.showAdd(getValues(), (Consumer<PropertyDraft>) propertyEntry -> {
            PropertyPanel.this.model.getPropertyModel().addEntry(propertyEntry);
            consumer.accept(propertyEntry);
        });
    }

    public void edit(final PropertyDraft md, final ActionHost host, final Runnable runnable) {
        // Editing shows no history, so an empty list is passed.
        final PropertyAddEditDialog dlg = new PropertyAddEditDialog(true, title, Collections.emptyList(), snapshot, filterPanel, hostContext);
        dlg.showEdit(md, getValues(), runnable);
    }

    public Collection getItems() {
        // The view is read-only; changes have to go through getValues.
        return Collections.unmodifiableList(tableModel.getItems());
    }

    @NotNull
    public SettingsChangeListener getRefreshCallback() {
        // Without a preserver the callback does nothing, so callers can register it in either
        // case.
        final SettingsChangeListener refreshCallback = preserver != null ? preserver.getListener() : () -> {
        };

        if (refreshCallback == null) {
            throwNullArgument(6);
        }

        return refreshCallback;
    }

    public Control createControl(final Composite parent) {
        if (preserver == null) {
            return buildTable(parent);

        } else {
            final SplitPane composite = CompositeUtils.createSplitPane(parent);
            // The table is built into the split pane first and the preserver attaches after it.
            // The preferred row is selected only once both exist.
            composite.setRatio(0.2);

            buildTable(composite);
            preserver.attach(composite);
            PropertyPanel.selectPreferred(table);
            return composite;
        }
    }

    private Control buildTable(final Composite parent) {
        final Composite font1 = CompositeUtils.createComposite(parent);

        // table columns, formatters and initial sorting
        table = new TableWrapper(true, font1);
        table.configure(new PropertyNameColumn());
        table.configure(new PropertyStatusColumn());
        table.configure(new LogEntryFormatter(Renderers.defaultRenderer()));
        table.configure(new ColorFormatter(Renderers.alternateRenderer()));
        table.showAt(new Point(250, 100));
        final ColumnDescriptor[] columns = new ColumnDescriptor[] {new ColumnDescriptor(PropertyNameColumn.ID, false)};
        table.applyColumnStates(columns);

        tableModel = new ListModel(table);
        // The drafts are wrapped in the RealmSet that later edits, deletes and renames act on.
        tableModel.setItems(new RealmSet(items));

        treeView = new ListPanel(tableModel, this);
        // This panel is passed to ListPanel as its source; the delete and rename actions cast that
        // source to ValueSource to reach the values.
        treeView.setDeleteAction(new PropertyDeleteAction(treeView));
        final PropertyRenameAction renameAction = new PropertyRenameAction(treeView);
        treeView.setRenameAction(renameAction);

        // Each selection change calls contextChanged, which passes the selected draft to the
        // preserver.
        treeView.getSelectionModel().addListener(this::contextChanged);

        // Created only when a path provider was given.
        filterPanel = this.pathProvider != null ? new PropertyContentSource(pathProvider, tableModel.getItems()) : null;

        final List filters = Collections.singletonList(new PropertyChangeFilter(treeView));
        final Control stackComposite = treeView.createPanel(filters, font1).getControl();

        final Settings2 settings = Settings2.create();
        treeView.bind(settings);
        settings.apply();

        ActionHost.attach(table.getTable(), stackComposite);

        // The table fills the panel, its buttons stand to its right.
        final GridLayoutHelper grid = GridLayoutHelper.create(font1);
        grid.addFillColumn();
        grid.addColumnGap();
        grid.addColumn();
        // The grid has a filling column for the table, a gap, and then column 2 for the button
        // stack in the same row.
        grid.add(table.getControl(), grid.addFillRow(), 0, GridAlignment.FILL, GridAlignment.FILL);
        grid.add(stackComposite, grid.currentRow(), 2);
        return font1;
    }

    @Nullable
    private static PropertyDraft findPreferredItem(final List items) {
        PropertyDraft md = null;

        // Strict less-than keeps the first draft on ties. Scores are HIGH 3, MEDIUM 2, LOW 1 and
        // anything else 0, so LOW, HIGH, HIGH picks the first HIGH. An empty list returns null.
        int currentScore = 0;
        for (final Object item : items) {
            final PropertyDraft tmp = (PropertyDraft) item;
            final ChangePriority changePrio = ChangePriority.of(tmp);
            final int score = priorityOf(changePrio);

            if (md == null || currentScore < score) {
                md = tmp;
                currentScore = score;
            }
        }
        return md;
    }

    private static int priorityOf(final ChangePriority cp) {
        return cp == ChangePriority.HIGH ? 3 : cp == ChangePriority.MEDIUM ? 2 : cp == ChangePriority.LOW ? 1 : 0;
    }

    @Override
    public void edit(final Object item, final ActionHost host, final Runnable runnable) {
        edit((PropertyDraft) item, host, runnable);
    }

    @Override
    public void add(final ActionHost host, final Object item, final Consumer consumer) {
        add(host, (PropertyDraft) item, consumer);
    }

    /**
     * Index 6 is the return check and raises IllegalStateException. Other indexes map to a
     * parameter position, e.g. 5 gives "6" and unlisted ones give "0".
     */
    private static void throwNullArgument(final int index) {
        if (index == 6) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        final String argument;
        switch (index) {
            case 2:
                argument = "1";
                break;
            case 3:
                argument = "3";
                break;
            case 4:
                argument = "4";
                break;
            case 5:
                argument = "6";
                break;
            default:
                argument = "0";
                break;
        }
        final String message = String.format("Argument %s for @NotNull parameter must not be null", argument);
        throw new IllegalArgumentException(message);
    }

}
