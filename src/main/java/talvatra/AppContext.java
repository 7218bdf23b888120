package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import com.miratra.talvatra.ProjectView;
import org.jetbrains.annotations.NotNull;

/**
 * The services of the running program that its windows and commands share: the license, the
 * background executor, the repository services, the tools and the message history, and the
 * count of running commands.
 */
public interface AppContext {
    /**
     * A command starts running; paired with {@link #endCommand}.
     */
    void beginCommand();

    void endCommand();

    @NotNull
    LicenseStore getLicenseManager();

    @NotNull
    CommandRunner2 createCommandRunner(@NotNull ProjectView projectView, @NotNull Executor guiExecutor);

    @NotNull
    ExternalToolLauncher createToolLauncher(@NotNull ProjectModel projectModel, @NotNull FileTypeRegistry fileTypes);

    @NotNull
    Executor getBackgroundExecutor();

    @NotNull
    RepositoryServices getRepositoryServices();

    @NotNull
    NotificationCenter getNotificationCenter();

    @NotNull
    FileOpener getFileOpener();

    @NotNull
    ToolRegistry getToolConfiguration();

    @NotNull
    ConnectionSettings getConnectionSettings();

    @NotNull
    HelpActions getHelpActions();

    @NotNull
    MessageHistory getMessageHistory();

    @NotNull
    UiSettings getUiSettings();

    /**
     * Shows the progress of the background work the commands start and lets the user cancel it.
     */
    @NotNull
    ProgressHandler getProgressService();

    /**
     * The program's log file and logging setup.
     */
    @NotNull
    FileLogConfig getLogSupport();

    @NotNull
    UpdateChecker getUpdateChecker();

    /**
     * The passphrase the update check's connection needs, e.g. for a proxy.
     */
    @NotNull
    SettingAction getPassphrases();

    /**
     * Registers a license and shows the registration state.
     */
    @NotNull
    LicenseController getRegistration();

    @NotNull
    Configuration getConfiguration();

    /**
     * Ends the program and starts it again, e.g. after a preference that only takes effect at
     * start-up was changed; {@code false} if the user or a running command declined it.
     */
    boolean restart();

    /**
     * The action that ends the program, offered in the given window.
     */
    @NotNull
    AbstractProgressTask createExitAction(@NotNull ComponentFrame frame);

    /**
     * The action that shows the About dialog over the given window.
     */
    @NotNull
    AbstractProgressTask createAboutAction(@NotNull ComponentFrame frame);

    /**
     * The connection to the code review server; handed on to the review actions.
     */
    @NotNull
    Object getServerConnector();

    /**
     * The stored review comments; handed on to the review comment action.
     */
    @NotNull
    Object getReviewStore();

    /**
     * Fetches extensions to install; handed on to the install extension action.
     */
    @NotNull
    Object getDownloadService();

    /**
     * The program's configuration.
     */
    interface Configuration {
        /**
         * The configuration kept for the user, in the user's settings directory.
         */
        @NotNull
        UserConfiguration getUserConfiguration();
    }

    /**
     * The user's own configuration.
     */
    interface UserConfiguration {
        /**
         * The directory the user's settings are kept in.
         */
        @NotNull
        Path getDirectory();
    }
}
