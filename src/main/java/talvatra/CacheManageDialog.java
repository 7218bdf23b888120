/*
 * Dialog that lists log caches and rejected URLs in a two-column table and offers Delete and
 * Rebuild actions on the selected rows. createContent builds the table from the rows passed in. It
 * then wires both actions to one shared table selection and one TreeTaskRunner tied to this
 * dialog, and hands them the store, executor and context. onOpen later selects the preselected
 * row, which relies on the table field that createContent assigns.
 */
package talvatra;

import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CacheManageDialog extends ControlDialog {
    private final List entries;
    /**
     * Row to select when the dialog opens; null leaves the table with no initial selection.
     */
    private final CacheEntryItem selected;
    private final Executor executor;
    private final LogCacheStore2 cache;
    private final SvnEnvironmentFactory environmentFactory;

    /**
     * Assigned only in createContent, so onOpen and any later use depend on that method having run
     * first.
     */
    private TableWrapper table;

    public CacheManageDialog(@NotNull List entries, CacheEntryItem selected, @NotNull Executor executor, LogCacheStore2 cache, SvnEnvironmentFactory environmentFactory, @NotNull ActionContext2 context) {
        // super is called before the null checks, so a null context is handed to ControlDialog
        // before it is rejected here.
        super(67696, "suLogCacheManage", context);
        if (entries == null) {
            throwNullError(0);
        }

        if (executor == null) {
            throwNullError(1);
        }

        if (context == null) {
            throwNullError(2);
        }

        this.entries = entries;
        this.selected = selected;
        this.executor = executor;
        this.cache = cache;
        this.environmentFactory = environmentFactory;
        this.setTitle(LogCacheTexts.manageCachesTitle());
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        if (parent == null) {
            throwNullError(3);
        }

        Composite panel = CompositeUtils.createComposite(parent);
        this.table = new TableWrapper(true, panel);
        this.table.addColumn(new CacheRootColumn());
        this.table.addColumn(new SourceLabelProvider());
        this.table.showAt(new Point(350, 200));
        // The column state is keyed by CacheRootColumn.TITLE, the same text the column was created
        // with, so the two must stay equal.
        this.table.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor(CacheRootColumn.TITLE, false)});
        this.table.setRows(this.entries);
        TreeTaskRunner runner = new TreeTaskRunner(this);
        // Both actions share this selection and this runner, so Delete and Rebuild always act on
        // the same rows the user picked.
        CompareItem selection = CompareItem.of(this.table);
        RemoveCacheAction removeAction = new RemoveCacheAction(selection, this.table, this.executor, this.cache, runner, this.getContext());
        LogCacheRebuildTask rebuildAction = new LogCacheRebuildTask(selection, this.executor, this.cache, this.environmentFactory, runner, this.getContext());
        Button removeButton = ImageBuilder.createButton(removeAction, panel);
        Button rebuildButton = ImageBuilder.createButton(rebuildAction, panel);
        Settings2 buttonSettings = Settings2.create();
        buttonSettings.add(removeButton);
        buttonSettings.add(rebuildButton);
        buttonSettings.apply();
        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addGap();
        layout.addGap();
        layout.currentRow();
        layout.addGap();
        layout.currentRow();
        layout.add(this.table.getControl(), 0, 0, 4, 1);
        layout.add(removeButton, 0, 2);
        layout.add(rebuildButton, 2, 2);
        // Keeps the @NotNull return contract by throwing IllegalStateException through index 4.
        if (panel == null) {
            throwNullError(4);
        }

        return panel;
    }

    @Override
    protected void onOpen() {
        super.onOpen();
        if (this.selected != null) {
            this.table.select(this.selected);
        }

    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int index) {
        // Index 4 is the return check and produces an IllegalStateException with no argument.
        // Every other index produces an IllegalArgumentException that names the parameter
        // position. Index 1 gives "2" for the executor and index 2 gives "5" for the context,
        // which are the constructor's third and sixth parameters. Indexes 0 and 3 give "0".
        String format;
        switch(index) {
            case 4:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
        }

        int argumentCount;
        switch(index) {
            case 4:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
        }

        Object[] arguments = new Object[argumentCount];
        switch(index) {
            case 1:
                arguments[0] = "2";
                break;
            case 2:
                arguments[0] = "5";
                break;
            case 4:
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format(format, arguments);
        RuntimeException exception;
        switch(index) {
            case 4:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
