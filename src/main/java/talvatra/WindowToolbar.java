package talvatra;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionMenuController;
import com.miratra.talvatra.ProjectView;

/**
 * The toolbar support of a project window: the toolbars are built from the configured layout once
 * the window's actions are registered. Customize opens the preferences, whose pages edit the
 * context menus and the keyboard shortcuts.
 */
public final class WindowToolbar implements ToolbarSupport {
    private final Supplier<ProjectView> window;
    private Executor guiExecutor;

    public WindowToolbar(@NotNull Supplier<ProjectView> window) {
        this.window = window;
    }

    @Override
    public void install(@NotNull ComponentRegistry registry, @NotNull ViewSettings settings, @NotNull Executor guiExecutor) {
        this.guiExecutor = guiExecutor;
        guiExecutor.execute(ActionMenuController::refreshAll);
    }

    @Override
    @NotNull
    public AbstractProgressTask createCustomizeAction() {
        return new AbstractProgressTask(CustomizeTexts.LABEL) {
            @Override
            protected void execute() {
                PreferencesAction.open(window.get(), guiExecutor);
            }
        };
    }
}
