package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ProjectView;

/**
 * Opens the SSH settings of the repository connections: the network page of the preferences
 * dialog, which holds the SSH implementation and tunnels.
 */
public final class SshSettingsAction extends AbstractProgressTask {
    private final Executor guiExecutor;
    private final ProjectView projectView;

    public SshSettingsAction(@NotNull final LicenseStore licenseStore, @NotNull final Executor guiExecutor,
                             @NotNull final ConnectionSettings connectionSettings, @NotNull final ProjectView projectView) {
        this.guiExecutor = guiExecutor;
        this.projectView = projectView;
    }

    @Override
    protected void execute() {
        PreferencesAction.open(projectView, guiExecutor);
    }
}
