package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the overview of the code reviews. Reviews need a review server, which this program does
 * not connect to, so the action stays disabled.
 */
public final class ReviewOverviewAction extends DisabledAction {
    public ReviewOverviewAction(final Object reviewModel, final Object serverConnector,
                                @NotNull final Executor guiExecutor) {
    }
}
