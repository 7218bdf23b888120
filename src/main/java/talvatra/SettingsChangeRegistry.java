/*
 * Registry to which PreferencesContext adds itself at construction to receive settingsChanged
 * calls.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract interface SettingsChangeRegistry {
    void addListener(@NotNull SettingsChangeListener l);
    void removeListener(@NotNull SettingsChangeListener l);
}
