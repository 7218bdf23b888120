package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The settings groups of the application that windows and repository access read.
 */
public interface SettingsServices {
    @NotNull
    PreferenceSettings getPreferences();

    @NotNull
    FontSpec getFonts();

    @NotNull
    DisplayContext getDisplayContext();

    /**
     * The display settings SWT contexts are created from.
     */
    @NotNull
    DisplayContext getDisplaySettings();

    @NotNull
    RepositoryConfiguration getRepositoryConfig();
}
