package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The proxy settings, kept in their section of the settings.
 */
public final class SettingField {

    @NotNull
    private final SettingsStore store;

    public SettingField(@NotNull final SettingsStore store) {
        this.store = store;
    }
}
