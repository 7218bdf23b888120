package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The settings section of the switch dialog in a project's settings.
 */
public final class SwitchSettingsHolder {
    @NotNull
    private final SettingsStore settings;

    public SwitchSettingsHolder(@NotNull SettingsStore settings) {
        this.settings = settings;
    }
}
