/*
 * Startup preferences backed by a SettingsStore. The startup mode is read once at construction and
 * kept in a field; the setter updates the field and writes the store together. The
 * remove-obsolete-projects flag is delegated to a BooleanSetting that defaults to false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class StartupSettings {
    private final SettingsStore settingsStore;
    private final BooleanSetting removeObsoleteProjects;
    private StartupMode startupMode;

    public StartupSettings(SettingsStore settings) {
        settingsStore = settings;
        // Read once and cached in the field, with SHOW_WELCOME_DIALOG as the default and the value
        // restricted to ALL_MODES. Later changes made to the store by other code are not seen
        // here.
        startupMode = (StartupMode) SettingsAccess.readEnum("startupMode", StartupMode.SHOW_WELCOME_DIALOG, StartupMode.ALL_MODES, settings);
        removeObsoleteProjects = new BooleanSetting("removeObsoleteProjects", false, settings);
    }

    @NotNull
    public StartupMode getStartupMode() {
        return startupMode;
    }

    /**
     * Updating the field and the store together keeps getStartupMode consistent with what was
     * written.
     */
    public void setStartupMode(@NotNull StartupMode startupMode) {
        this.startupMode = startupMode;
        SettingsAccess.writeEnum("startupMode", startupMode, settingsStore);
    }

    public boolean isRemoveObsoleteProjects() {
        return removeObsoleteProjects.get();
    }

    public void setRemoveObsoleteProjects(boolean isRemove) {
        removeObsoleteProjects.set(isRemove);
    }
}
