/*
 * Services a repository browser window draws from: settings, options, credentials, the
 * application, repository info, license data, and factories for the editor and view actions. The
 * window and its action set call these getters while they are being constructed.
 */
package talvatra;

import com.miratra.sc.application.Application;
import com.miratra.talvatra.ContextHolder;

public interface RepositoryBrowserContext extends CredentialsProvider, RepositoryContextFactory, ModelProvider, PreferencesServices {
    NotificationManager getSettingsStore();

    UiStateConfig getSvnOptions();

    AuthProvider getWindowHost();

    Application getRepositoryModel();

    NodeIndex getRepositoryInfo();

    ContextHolder getConfiguration2();

    LogCacheStore2 getPreferences();

    LicenseStore getActionsFactory();

    AbstractProgressTask createEditorState(ActionContext2 context);

    AbstractProgressTask createViewState(ActionContext2 context);

    LicenseController getNotifier();

    AboutDialogLauncher getTreeSource();

    ProjectManager getLocalState();
}
