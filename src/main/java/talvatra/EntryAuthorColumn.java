package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The column of the repository browser's entry table that shows who last changed each entry.
 */
final class EntryAuthorColumn extends LabelProvider<Object> {
    EntryAuthorColumn() {
        super(FileTableTexts.getLastAuthorTitle());
    }

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        return row != null ? StringUtil.nullToEmpty(((NodeEntry) row).getLastAuthor()) : "";
    }
}
