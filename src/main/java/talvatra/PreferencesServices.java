/*
 * Service interface that PreferencesPage and PreferencesPageCloser pull their settings stores,
 * panel inputs, executor and persistence actions from.
 */
package talvatra;

import java.util.concurrent.Executor;

import com.miratra.talvatra.ServiceLocator;
import org.jetbrains.annotations.NotNull;

public abstract interface PreferencesServices {
    Toolbar getPreferencesStore();
    ShortcutKeymap getPanelOptions();
    UiConfig getBackgroundTasks();
    /**
     * Called by PreferencesPageCloser.execute each time it runs.
     */
    void reloadStatus();
    SettingsChangeRegistry getSettingsRegistry();
    ProjectDefaults getUpdateChecker();
    ServerSettings getRootPaths();
    ToolRegistry getProjectSettings();
    Edition getGlobalSettings();
    @NotNull
    ServiceLocator getConfiguration();
    Executor getExecutor();
    SettingsSource getSettingsSource();
    RepositoryConfiguration getCacheOptions();
    PasswordStoreHandle getDriveInfo();
    /**
     * Called by PreferencesPageCloser.execute only when the page's needsRestart flag is set.
     */
    void saveAll();
    ProxySettings getProxySettings();
}
