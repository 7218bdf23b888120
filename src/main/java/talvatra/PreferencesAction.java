package talvatra;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ProjectView;

/**
 * Opens the preferences dialog of the project window.
 */
public final class PreferencesAction extends AbstractProgressTask {
    private final Executor guiExecutor;
    private final ProjectView projectView;

    public PreferencesAction(@NotNull final Supplier<PreferencesPageFactory> pageFactory,
                             @NotNull final ComponentRegistry components, final Object configurationDirectory,
                             final Object initialPage, @NotNull final AuthenticationManager authentication,
                             @NotNull final Executor guiExecutor, @NotNull final Supplier<?> restart,
                             @NotNull final ProjectView projectView) {
        this.guiExecutor = guiExecutor;
        this.projectView = projectView;
    }

    @Override
    protected void execute() {
        open(projectView, guiExecutor);
    }

    /**
     * Opens the preferences dialog, which holds every settings page (keymap, external tools,
     * network and SSH, proxy), on the UI thread.
     */
    static void open(@NotNull final ProjectView projectView, @NotNull final Executor guiExecutor) {
        guiExecutor.execute(() -> PreferencesPage.open(projectView.getReloadTarget(), projectView.getActionContext()));
    }
}
