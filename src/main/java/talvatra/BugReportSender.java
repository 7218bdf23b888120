package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The action that sends a bug report: the upload runs on the executor, and its outcome is shown
 * on the UI thread (a failure as an error, a success closes the report); the report's fields stay
 * disabled while it runs.
 */
final class BugReportSender extends AbstractProgressTask {
    @NotNull
    private final AbstractBugReport report;
    @NotNull
    private final Executor executor;

    BugReportSender(@NotNull final AbstractBugReport report, @NotNull final Executor executor, @NotNull final String name) {
        super(name);
        this.report = report;
        this.executor = executor;
    }

    /**
     * The state the report last gave (AbstractBugReport.setEnabled, updateState): a refresh of the
     * view keeps the send button off while the description is too short or a report is on its way.
     */
    @Override
    protected boolean computeEnabled() {
        return isEnabled();
    }

    @Override
    protected void execute() {
        final String replyTo = report.createView().getText();
        final String description = report.getEmail();
        // The reply-to address is offered again for the next report.
        report.writeComment(StringUtil.nullToEmpty(replyTo));
        report.updateState(false);
        executor.execute(() -> {
            final String error = report.sendReport(replyTo, description);
            ApplicationContext.runLater(() -> {
                report.updateState(true);
                if (error != null) {
                    Dialogs.showError(null, report.category, "The bug report could not be sent.", error, false, report.environment);
                    report.onRefresh();
                }
                else {
                    report.onSent();
                }
            });
        });
    }
}
