package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionMenuController;

/**
 * The toolbar support of a project window: the toolbars are built from the configured layout once
 * the window's actions are registered. The layout has no editor, so the customize action stays
 * disabled.
 */
public final class WindowToolbar implements ToolbarSupport {

    @Override
    public void install(@NotNull ComponentRegistry registry, @NotNull ViewSettings settings, @NotNull Executor guiExecutor) {
        guiExecutor.execute(ActionMenuController::refreshAll);
    }

    @Override
    @NotNull
    public AbstractProgressTask createCustomizeAction() {
        final AbstractProgressTask action = new PlaceholderAction();
        action.setName(CustomizeTexts.LABEL);
        return action;
    }
}
