package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a comment to a code review. Reviews need a review server, which this program does not
 * connect to, so the action stays disabled.
 */
public final class ReviewCommentAction extends DisabledAction {
    public ReviewCommentAction(@NotNull final SelectionModel selection, @NotNull final TransactionModel transactions,
                               final Object reviewStore, final Object serverConnector,
                               @NotNull final Executor guiExecutor) {
    }
}
