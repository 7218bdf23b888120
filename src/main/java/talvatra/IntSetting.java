package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A number setting stored under its key in a settings section, with a default for when it is not
 * stored.
 */
public final class IntSetting {
    @NotNull
    private final String key;
    private final int defaultValue;
    @NotNull
    private final SettingsStore store;

    public IntSetting(@NotNull String key, int defaultValue, @NotNull SettingsStore store) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.store = store;
    }

    public int getValue() {
        return store.getInt(key, defaultValue);
    }

    public void setValue(int value) {
        store.setInt(key, value);
    }
}
