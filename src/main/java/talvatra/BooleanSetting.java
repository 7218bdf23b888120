package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A yes/no setting stored under its key in a settings section, with a default for when it is not
 * stored.
 */
public final class BooleanSetting {
    @NotNull
    private final String key;
    private final boolean defaultValue;
    @NotNull
    private final SettingsStore store;

    public BooleanSetting(@NotNull String key, boolean defaultValue, @NotNull SettingsStore store) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.store = store;
    }

    public boolean get() {
        return store.getBoolean(key, defaultValue);
    }

    public void set(boolean value) {
        store.setBoolean(key, value);
    }
}
