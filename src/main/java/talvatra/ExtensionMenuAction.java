package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the menu extensions contribute. No extensions can be installed, so the action is disabled.
 */
public final class ExtensionMenuAction {
    private ExtensionMenuAction() {
    }

    @NotNull
    public static AbstractProgressTask create(final Object extensionHost, @NotNull final SelectionModel selection,
                                              @NotNull final Executor guiExecutor) {
        return new PlaceholderAction();
    }
}
