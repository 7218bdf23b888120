package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the configuration of the external tools: the external tools page of the preferences
 * dialog, which loads from and saves to the tool registry.
 */
public final class ConfigureToolsAction extends AbstractProgressTask {
    private final Executor guiExecutor;
    private final com.miratra.talvatra.ProjectView owner;

    public ConfigureToolsAction(@NotNull final ToolRegistry tools,
                                @NotNull final com.miratra.talvatra.ProjectView projectView,
                                @NotNull final Executor backgroundExecutor, @NotNull final Executor guiExecutor,
                                @NotNull final com.miratra.talvatra.ProjectView owner) {
        super(Strings.localize("Configure Tools..."));
        this.guiExecutor = guiExecutor;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        PreferencesAction.open(owner, guiExecutor);
    }
}
