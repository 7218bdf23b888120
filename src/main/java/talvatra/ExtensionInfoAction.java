package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Shows information on the installed extensions. No extensions can be installed, so the action is
 * disabled.
 */
public final class ExtensionInfoAction {
    private ExtensionInfoAction() {
    }

    @NotNull
    public static AbstractProgressTask create(final Object extensionHost, @NotNull final SelectionModel selection,
                                              @NotNull final Executor guiExecutor) {
        return new PlaceholderAction();
    }
}
