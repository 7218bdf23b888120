package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a code review. Reviews need a review server, which this program does not connect to, so
 * the action stays disabled.
 */
public final class StartReviewAction extends DisabledAction {
    public StartReviewAction(@NotNull final ReviewSupport reviewSupport, @NotNull final SelectionModel selection,
                             @NotNull final LicenseChecker licenseChecker, @NotNull final Executor guiExecutor) {
    }
}
