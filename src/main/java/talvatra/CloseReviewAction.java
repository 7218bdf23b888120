package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Closes the code review of the selected revisions. Reviews need a review server, which this
 * program does not connect to, so the action stays disabled.
 */
public final class CloseReviewAction extends DisabledAction {
    public CloseReviewAction(@NotNull final SelectionModel selection, @NotNull final TransactionModel transactions,
                             final Object serverConnector, @NotNull final BranchSupport branches) {
    }
}
