package talvatra;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Revision tree column with the time of each revision.
 */
public final class TimeColumn extends ElementTextColumn {
    @NotNull
    private final StatusSource updateHandler;
    @NotNull
    private final SettingsChangeRegistry events;

    public TimeColumn(@NotNull final StatusSource updateHandler, @NotNull final SettingsChangeRegistry events) {
        this.updateHandler = updateHandler;
        this.events = events;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public String getText(final Object value) {
        if (value instanceof TransactionItem item) {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(item.getTimestamp()));
        }
        return null;
    }

    @Override
    protected long getDepth(final Object value) {
        return value instanceof TransactionItem item ? item.getTimestamp() : 0L;
    }
}
