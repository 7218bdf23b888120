package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a command an extension contributes. No extensions can be installed, so the action is
 * disabled.
 */
public final class ExtensionCommandAction {
    private ExtensionCommandAction() {
    }

    @NotNull
    public static AbstractProgressTask create(final Object extensionHost, @NotNull final ExtensionRegistry extensions,
                                              @NotNull final AuthenticationManager authentication,
                                              @NotNull final CommandRunner2 commandRunner,
                                              @NotNull final com.miratra.talvatra.ProjectView projectView,
                                              @NotNull final Executor guiExecutor) {
        return new PlaceholderAction();
    }
}
