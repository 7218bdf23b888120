package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows a text for each row; subclasses give the text. SWT draws and measures
 * the text that the column puts into the table items.
 *
 * @param <T> the rows' type
 */
public abstract class LabelProvider<T> implements Column {
    private final String id;

    /**
     * @param id the column's id and header title; null for a table without headers
     */
    protected LabelProvider(@Nullable String id) {
        this.id = id != null ? id : "";
    }

    @NotNull
    @Override
    public String getId() {
        return id;
    }

    /**
     * Whether the table can be sorted by the column.
     */
    protected boolean isSortable() {
        return true;
    }

    /**
     * Whether the column shows unless the user hid it.
     */
    protected boolean hasDefault() {
        return true;
    }

    /**
     * Whether a row may stand for several values of the column, such as a directory for its files.
     */
    protected boolean isMultiValued() {
        return true;
    }

    @Override
    public boolean isRightAligned() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Nullable
    @Override
    public ColumnState getDefaultSortState() {
        return null;
    }

    /**
     * A text column installs nothing in the table.
     */
    @Override
    public void attach(@NotNull TableWrapper table) {
    }

    @Override
    public void detach(@NotNull TableWrapper table) {
    }

    @Override
    public void fillItem(@NotNull TableItem item, int columnIndex, @Nullable Object row) {
        final String text = row != null ? getText(row) : null;
        item.setText(columnIndex, text != null ? text : "");
    }

    /**
     * SWT measures the item's text itself.
     */
    @Override
    public void measure(@NotNull Event event, @Nullable Object row) {
    }

    /**
     * SWT draws the item's text itself.
     */
    @Override
    public void paint(@NotNull Event event, @Nullable Object row) {
    }

    @Override
    public void fillTooltip(@Nullable Object row, int x, @NotNull StyledText2 text) {
        final String label = row != null ? getText(row) : null;
        if (label != null) {
            text.append(label);
        }
    }
}
