package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column showing a check box for each row; subclasses read and write the checked state of
 * the rows.
 */
abstract class CheckBoxColumn extends LabelProvider {
    private static final String CHECKED = "\u2611";
    private static final String UNCHECKED = "\u2610";

    protected CheckBoxColumn() {
        super(null);
    }

    protected abstract boolean isSelected(@NotNull Object row);

    protected abstract void setSelected(@NotNull Object row, boolean selected);

    /**
     * Checks an unchecked row and unchecks a checked one.
     */
    protected void toggle(@NotNull final Object row) {
        setSelected(row, !isSelected(row));
    }

    /**
     * The index of this column among the visible columns of the table; -1 if it is not shown.
     */
    public int getColumnIndex(@NotNull final TableWrapper table) {
        return table.getVisibleColumns().indexOf(this);
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        if (row == null) {
            return "";
        }
        return isSelected(row) ? CHECKED : UNCHECKED;
    }
}
