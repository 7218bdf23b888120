package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The column of a property table that shows each property's working value on one line.
 */
final class ColorFormatter extends LabelProvider<Object> {
    ColorFormatter(@NotNull final String title) {
        super(title);
    }

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        final String value = row != null ? ((PropertyDraft) row).getStringValue() : null;
        return value != null ? value.replace('\n', ' ') : "";
    }
}
