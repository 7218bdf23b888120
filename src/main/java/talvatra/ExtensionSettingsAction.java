package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the settings of the installed extensions. No extensions can be installed, so the action is
 * disabled.
 */
public final class ExtensionSettingsAction {
    private ExtensionSettingsAction() {
    }

    @NotNull
    public static AbstractProgressTask create(final Object extensionHost, @NotNull final ExtensionRegistry extensions,
                                              final Object progressService, @NotNull final ToolRegistry tools,
                                              final Object extensionSettings, @NotNull final Executor guiExecutor) {
        return new PlaceholderAction();
    }
}
