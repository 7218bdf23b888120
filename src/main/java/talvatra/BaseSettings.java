package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a group of settings kept in one settings store.
 */
public abstract class BaseSettings {
    @NotNull
    protected final SettingsStore store;

    protected BaseSettings(@NotNull final SettingsStore store) {
        this.store = store;
    }
}
