package talvatra;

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
    CommandRunner createCommandRunner(@NotNull ProjectView projectView, @NotNull Executor guiExecutor);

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
}
