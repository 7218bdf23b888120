package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows one text per row; subclasses turn the row into its text.
 */
public abstract class TextColumn extends LabelProvider<Object> {
    /**
     * @param title the column's id and header title
     */
    protected TextColumn(@Nullable final String title) {
        super(title);
    }

    /**
     * The text shown for the row; null shows an empty cell.
     */
    @Nullable
    protected abstract String toText(@NotNull Object row);

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        final String text = row != null ? toText(row) : null;
        return text != null ? text : "";
    }
}
