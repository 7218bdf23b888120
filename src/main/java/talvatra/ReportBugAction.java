package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a bug report with the program's log. Nothing in the program does this yet, so the action is a disabled
 * {@link PlaceholderAction}.
 */
public final class ReportBugAction {
    private ReportBugAction() {
    }

    @NotNull
    public static AbstractProgressTask create(@NotNull SelectionModel selection, @NotNull AppContext appContext, @NotNull ActionContext context) {
        return new PlaceholderAction();
    }
}
