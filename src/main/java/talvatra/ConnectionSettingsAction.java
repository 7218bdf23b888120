package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ProjectView;

/**
 * Opens the proxy settings of the repository connections: the proxy page of the preferences
 * dialog.
 */
public final class ConnectionSettingsAction extends AbstractProgressTask {
    private final Executor guiExecutor;
    private final ProjectView projectView;

    public ConnectionSettingsAction(@NotNull final ConnectionSettings connectionSettings,
                                    @NotNull final Executor guiExecutor, @NotNull final ProjectView projectView) {
        this.guiExecutor = guiExecutor;
        this.projectView = projectView;
    }

    @Override
    protected void execute() {
        PreferencesAction.open(projectView, guiExecutor);
    }
}
