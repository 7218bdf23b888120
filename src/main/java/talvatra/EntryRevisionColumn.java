package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The revision column of the repository browser's entry table.
 */
final class EntryRevisionColumn extends LabelProvider<Object> {
    EntryRevisionColumn() {
        super(FileTableTexts.getRevisionTitle());
    }

    @Override
    public boolean isRightAligned() {
        return true;
    }

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        return row != null ? String.valueOf(((NodeEntry) row).getRevision()) : "";
    }
}
