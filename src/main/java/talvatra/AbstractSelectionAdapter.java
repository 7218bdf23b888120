package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and changes which rows of a table are selected for an operation, such as the items of a
 * commit, and shows that as a check box column.
 */
public abstract class AbstractSelectionAdapter {
    protected abstract boolean isSelectable(Object row);

    protected abstract boolean isSelected(Object row);

    protected abstract void setSelected(Object row, boolean selected);

    /**
     * A check box column for the table whose marks are this selection; toggling a row that cannot
     * be selected changes nothing.
     */
    @NotNull
    public CheckBoxColumn createAdapter(@NotNull final TableWrapper table) {
        return new CheckBoxColumn() {
            @Override
            protected boolean isSelected(final Object row) {
                return AbstractSelectionAdapter.this.isSelected(row);
            }

            @Override
            protected void setSelected(final Object row, final boolean selected) {
                if (isSelectable(row)) {
                    AbstractSelectionAdapter.this.setSelected(row, selected);
                    table.redraw();
                }
            }
        };
    }
}
