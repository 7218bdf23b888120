package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A whole-number setting stored under its key in a settings section, kept within a range; a value
 * that is not stored, or stored outside the range, reads as the default or the nearest bound.
 */
public final class IntegerSetting {
    @NotNull
    private final String key;
    private final int defaultValue;
    private final int min;
    private final int max;
    @NotNull
    private final SettingsStore store;

    public IntegerSetting(@NotNull final String key, final int defaultValue, final int min, final int max, @NotNull final SettingsStore store) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.store = store;
    }

    public int get() {
        return clamp(store.getInt(key, defaultValue));
    }

    public void set(final int value) {
        store.setInt(key, clamp(value));
    }

    private int clamp(final int value) {
        return Math.max(min, Math.min(max, value));
    }
}
