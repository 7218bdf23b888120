package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A value that writes itself into a settings store.
 */
public interface Persistable {
    void store(@NotNull SettingsStore store);
}
