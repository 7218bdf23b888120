package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column of the merge's files showing what the merge does to a file's content.
 */
public final class ContentColumn extends LabelProvider<Object> {
    public ContentColumn() {
        super("Content");
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        return row != null ? StateColumn.toText(((MergeItem) row).getContentStatus()) : "";
    }
}
