package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The application settings that settings files and window services are created with.
 */
public interface SettingsContext {
    @NotNull
    ViewSettings getSettings();

    /**
     * The keyboard shortcuts the user set.
     */
    @NotNull
    ShortcutKeymap getPreferences();
}
