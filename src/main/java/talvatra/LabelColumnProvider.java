package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The column of the repository browser's entry table that shows when each entry was last changed.
 */
final class LabelColumnProvider extends AbstractDateColumn {
    LabelColumnProvider(@NotNull final AuthProvider provider) {
        super("Date", provider);
    }

    @Override
    protected Date getDateValue(@NotNull final Object item) {
        return ((NodeEntry) item).getLastChangedAt();
    }
}
