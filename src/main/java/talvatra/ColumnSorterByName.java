package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name column of the repository browser's entry table.
 */
final class ColumnSorterByName extends LabelProvider<Object> {
    ColumnSorterByName() {
        super("Name");
    }

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        return row != null ? ((NodeEntry) row).getName() : "";
    }
}
