/*
 * Callback notified by ProjectSettingsListeners after project settings were changed.
 */
package talvatra;

public interface ProjectSettingsListener {
    void projectSettingsChanged();
}
