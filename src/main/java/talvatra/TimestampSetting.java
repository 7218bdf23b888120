package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A point in time stored as epoch milliseconds under its key in a settings section; 0 when not
 * stored.
 */
public final class TimestampSetting {
    @NotNull
    private final String key;
    @NotNull
    private final SettingsStore store;

    public TimestampSetting(@NotNull final String key, @NotNull final SettingsStore store) {
        this.key = key;
        this.store = store;
    }

    public long get() {
        return store.getLong(key, 0L);
    }

    public void set(final long millis) {
        store.setLong(key, millis);
    }
}
