package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A refresh entry with the time (milliseconds) of the refresh pass that handles it.
 */
public final class TimedEntry {

    @NotNull
    private final RefreshEntry entry;
    private final long timestamp;

    public TimedEntry(@NotNull final RefreshEntry entry, final long timestamp) {
        this.entry = entry;
        this.timestamp = timestamp;
    }

    @NotNull
    public RefreshEntry getEntry() {
        return entry;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
