package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Exports the selected transactions to a file. Nothing in the program does this yet, so the action is a disabled
 * {@link PlaceholderAction}.
 */
public final class ExportTransactionsAction {
    private ExportTransactionsAction() {
    }

    @NotNull
    public static AbstractProgressTask create(@NotNull SelectionModel selection, @NotNull RevisionSelection transactions, @NotNull com.miratra.talvatra.ProjectView projectView, @NotNull java.util.List bookmarks, @NotNull ActionContext context, @NotNull BackgroundRunner runner) {
        return new PlaceholderAction();
    }
}
