package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ProjectView;

/**
 * Opens the keyboard shortcuts: the keymap page of the preferences dialog.
 */
public final class KeyboardShortcutsAction extends AbstractProgressTask {
    public static final ActionId ID = ActionId.of("keyboard-shortcuts");

    private final Executor guiExecutor;
    private final ProjectView projectView;

    public KeyboardShortcutsAction(@NotNull final ComponentRegistry components, @NotNull final ShortcutKeymap keymap,
                                   @NotNull final AuthenticationManager authentication,
                                   @NotNull final Executor guiExecutor, @NotNull final ProjectView projectView) {
        this.guiExecutor = guiExecutor;
        this.projectView = projectView;
    }

    @Override
    protected void execute() {
        PreferencesAction.open(projectView, guiExecutor);
    }
}
