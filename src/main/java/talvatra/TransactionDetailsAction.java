package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the details of the selected transaction. Nothing in the program does this yet, so the action is a disabled
 * {@link PlaceholderAction}.
 */
public final class TransactionDetailsAction {
    private TransactionDetailsAction() {
    }

    @NotNull
    public static AbstractProgressTask create(@NotNull SelectionModel selection, @NotNull ActionContext context, @NotNull RevisionSelection transactions, @NotNull TransactionModel model) {
        return new PlaceholderAction();
    }
}
