package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the settings of how the working copy status is refreshed.
 */
public interface RefreshSettingsProvider {
    @NotNull
    RefreshSettings getSettings();
}
