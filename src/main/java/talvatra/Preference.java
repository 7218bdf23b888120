package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A string setting kept under a key of a settings store; without a stored value it has its
 * default.
 */
public final class Preference {

    @NotNull
    private final String key;
    @Nullable
    private final String defaultValue;
    @NotNull
    private final SettingsStore store;

    /**
     * A setting whose default is null.
     */
    public Preference(@NotNull final String key, @NotNull final SettingsStore store) {
        this(key, null, store);
    }

    public Preference(@NotNull final String key, @Nullable final String defaultValue, @NotNull final SettingsStore store) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.store = store;
    }

    @Nullable
    public String getValue() {
        return store.getString(key, defaultValue);
    }

    public void setValue(@Nullable final String value) {
        store.setString(key, value);
    }
}
