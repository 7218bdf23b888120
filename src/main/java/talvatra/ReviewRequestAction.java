package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Requests a code review of the selected revisions. Reviews need a review server, which this
 * program does not connect to, so the action stays disabled.
 */
public final class ReviewRequestAction extends DisabledAction {
    public ReviewRequestAction(@NotNull final SelectionModel selection, @NotNull final TransactionModel transactions,
                               @NotNull final BranchSupport branches) {
    }
}
