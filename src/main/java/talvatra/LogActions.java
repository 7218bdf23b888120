package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the log of the repository of the selection, or of the selection itself. Nothing in the program does this yet, so the action is a disabled
 * {@link PlaceholderAction}.
 */
public final class LogActions {
    private LogActions() {
    }

    @NotNull
    public static AbstractProgressTask create(final boolean selectionOnly, @NotNull SelectionModel selection, @NotNull ActionContext context, @NotNull AuthenticationManager authentication) {
        return new PlaceholderAction();
    }
}
