package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of the file tables whose cells show one text per file node; subclasses give the text
 * and the order of two nodes.
 */
public abstract class TextColumnBase extends LabelProvider<Object> {
    protected TextColumnBase(@NotNull final String name) {
        super(name);
    }

    /**
     * The text of the node's cell.
     */
    @NotNull
    public abstract String getTextValue(@NotNull Object element);

    /**
     * Compares two nodes by the column's value in the sort direction.
     */
    public abstract int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending);

    /**
     * Whether the table may group rows by the column's value.
     */
    protected boolean isGroupable() {
        return true;
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        return row != null ? getTextValue(row) : "";
    }
}
