package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The table of an annotate dialog: one row per line of the shown text, with its number, the
 * revision that brought it in (with author and date) and its content.
 */
public final class AnnotationTableView {
    /**
     * No line selected.
     */
    public static final SelectionState EMPTY = new SelectionState() {
    };

    @NotNull
    private final TableWrapper table;
    @NotNull
    private final Refreshable tableModel;

    private AnnotationTableView(@NotNull final TableWrapper table) {
        this.table = table;
        this.tableModel = table::redraw;
    }

    /**
     * Creates the table in the parent; the tool bar names the revision of the selected line, and
     * the menu provider fills the context menu of the selected rows.
     */
    @NotNull
    public static AnnotationTableView create(@NotNull final Composite parent, @NotNull final TextLabelProvider labelProvider,
                                             @NotNull final ActionHub actionHub, @NotNull final ToolbarBuilder toolbar,
                                             @NotNull final ContextMenuProvider menuProvider, @NotNull final TextSettings preferences,
                                             @NotNull final RevisionSorter sorter, final boolean sortable) {
        final TableWrapper table = new TableWrapper(sortable, parent);
        // The table's first column is left-aligned.
        table.addColumn(new LabelProvider<AnnotationModel.Row>("Line") {
            @NotNull
            @Override
            public String getText(@Nullable final Object row) {
                return Integer.toString(((AnnotationModel.Row) row).getIndex() + 1);
            }
        });
        table.addColumn(new LabelProvider<AnnotationModel.Row>(AnnotateStrings.getRevisionColumn()) {
            @NotNull
            @Override
            public String getText(@Nullable final Object row) {
                return labelProvider.format(((AnnotationModel.Row) row).getRevision());
            }
        });
        table.addColumn(new LabelProvider<AnnotationModel.Row>("Author") {
            @NotNull
            @Override
            public String getText(@Nullable final Object row) {
                final String author = ((AnnotationModel.Row) row).getRevision().getAuthor();
                return author != null ? author : "";
            }
        });
        table.addColumn(new LabelProvider<AnnotationModel.Row>("Date") {
            @NotNull
            @Override
            public String getText(@Nullable final Object row) {
                return ((AnnotationModel.Row) row).getDate();
            }
        });
        table.addColumn(new LabelProvider<AnnotationModel.Row>("Text") {
            @NotNull
            @Override
            public String getText(@Nullable final Object row) {
                return ((AnnotationModel.Row) row).getText();
            }
        });
        table.create();

        final Control control = table.getControl();
        // Without an editor font of its own the table keeps the platform's font.
        if (preferences.getEditorFont() != null) {
            final Font font = preferences.getEditorFont().create(control.getDisplay());
            control.setFont(font);
            control.addDisposeListener(event -> font.dispose());
        }

        final AnnotationTableView view = new AnnotationTableView(table);
        table.setContextMenuProvider(ContextMenuHandler.of(menu -> menuProvider.fillMenu(menu, table.getSelectedRows())));
        table.addRedrawListener(() -> toolbar.setRevision((RevisionValue) view.getSelectedValue()));
        return view;
    }

    @NotNull
    public Control getControl() {
        return table.getControl();
    }

    /**
     * What repaints the rows, e.g. after the settings they are shown with changed.
     */
    @NotNull
    public Refreshable getTableModel() {
        return tableModel;
    }

    /**
     * Shows the rows of the text of the revision.
     */
    public void setContent(@NotNull final List rows, final long revision) {
        table.setRows(rows);
    }

    /**
     * The revision of the (first) selected line, null when no line is selected.
     */
    @Nullable
    public Object getSelectedValue() {
        final List selected = table.getSelectedRows();
        return selected.isEmpty() ? null : ((AnnotationModel.Row) selected.get(0)).getRevision();
    }

    /**
     * The selected lines, or EMPTY.
     */
    @NotNull
    public SelectionState getSelectionState() {
        final List selected = table.getSelectedRows();
        if (selected.isEmpty()) {
            return EMPTY;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Object row : selected) {
            final int index = ((AnnotationModel.Row) row).getIndex();
            start = Math.min(start, index);
            end = Math.max(end, index);
        }
        return new LineSelection(start, end);
    }

    /**
     * Selects the lines of the selection; any other selection state selects no line.
     */
    public void setSelection(@NotNull final SelectionState selection) {
        final List rows = new ArrayList();
        if (selection instanceof LineSelection) {
            final LineSelection lines = (LineSelection) selection;
            for (Object row : table.getRows()) {
                final int index = ((AnnotationModel.Row) row).getIndex();
                if (index >= lines.getStart() && index <= lines.getEnd()) {
                    rows.add(row);
                }
            }
        }
        table.selectItems(rows);
    }

    /**
     * Scrolls to the first line the revision brought in.
     */
    public void revealRevision(@NotNull final AnnotatedRevision revision) {
        final List rows = new ArrayList();
        for (Object row : table.getRows()) {
            if (revision.equals(((AnnotationModel.Row) row).getRevision())) {
                rows.add(row);
            }
        }
        if (!rows.isEmpty()) {
            table.revealFirst(rows);
        }
    }

    /**
     * Selects the first line the revision brought in and scrolls to it.
     */
    void selectRevision(@NotNull final AnnotatedRevision revision) {
        for (Object row : table.getRows()) {
            if (revision.equals(((AnnotationModel.Row) row).getRevision())) {
                table.selectAndReveal(row);
                return;
            }
        }
    }
}
