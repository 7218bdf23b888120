package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column of the merge's files showing what the merge does to a file's properties.
 */
public final class PropertiesColumn extends LabelProvider<Object> {
    public PropertiesColumn() {
        super("Properties");
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        return row != null ? StateColumn.toText(((MergeItem) row).getPropertiesStatus()) : "";
    }
}
