package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks in the background whether the location chosen in the checkout wizard is a sensible
 * checkout root, asking the user where it is not, and then hands the location to the wizard.
 */
final class CheckoutWorker implements Task {
    private final SvnUrl url;
    @Nullable
    private final Long pegRevision;
    private final NodeIndex layouts;
    private final CheckoutJob job;
    private final Runnable onSuccess;
    private final SvnContext context;
    private final ActionContext2 actionContext;

    CheckoutWorker(@NotNull final SvnUrl url, @Nullable final Long pegRevision, @NotNull final NodeIndex layouts, @NotNull final CheckoutJob job,
                   @NotNull final Runnable onSuccess, @NotNull final SvnContext context, @NotNull final ActionContext2 actionContext) {
        this.url = url;
        this.pegRevision = pegRevision;
        this.layouts = layouts;
        this.job = job;
        this.onSuccess = onSuccess;
        this.context = context;
        this.actionContext = actionContext;
    }

    /**
     * Hands the working copy pair to the wizard and goes on to its next page.
     */
    static void checkout(@NotNull final WorkingCopyPair workingCopy, @Nullable final Long pegRevision, @NotNull final SvnUrl url, @NotNull final CheckoutJob job,
                         @NotNull final Runnable onSuccess) {
        job.applyWorkingCopy(workingCopy, pegRevision, url);
        onSuccess.run();
    }

    /**
     * Nothing is left to do when the user declines to check out the whole location.
     */
    @Override
    @Nullable
    public TaskResult run(@NotNull final ErrorHandler handler, @NotNull final CancelToken cancelToken) {
        handler.setText(CheckOutMessages.getLayoutCheckingMessage());
        final SvnSession session = context.openSession();
        final SvnUrl rootUrl;
        try {
            final RepositoryAccess repository = session.openRepository(url);
            if (!CheckOutCommand.confirmCheckOutLayout(repository, url, layouts, actionContext, session)) {
                return null;
            }
            // The repository's root (getUrl), which the wizard's "Relative to repository root" resolves the location against.
            rootUrl = repository.getUrl();
        } finally {
            session.dispose();
        }
        return ignored -> checkout(new WorkingCopyPair(url, url), pegRevision, rootUrl, job, onSuccess);
    }
}
