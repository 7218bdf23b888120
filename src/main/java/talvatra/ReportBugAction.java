package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Report Bug: opens the bug report dialog, which sends the description, the reply-to address
 * and the run's log (kept by the {@link BugReporter}) to the report server of {@link ReportConfig}.
 */
public final class ReportBugAction extends AbstractProgressTask {
    @NotNull
    private final AppContext appContext;

    private ReportBugAction(@NotNull AppContext appContext) {
        super("Report Bug");
        this.appContext = appContext;
    }

    @NotNull
    public static AbstractProgressTask create(@NotNull SelectionModel selection, @NotNull AppContext appContext, @NotNull ActionContext context) {
        return new ReportBugAction(appContext);
    }

    @Override
    protected void execute() {
        final BugReporter reporter = BugReporter.getInstance();
        final ReportConfig reportConfig = new ReportConfig(appContext.getBackgroundExecutor());
        new BugReportDialog(appContext.getConfiguration().getUserConfiguration().getDirectory(), reporter.getPath(), Product.getSupportContact(),
                Product.getName(), true, reportConfig.getCrashUrl(), reporter, reportConfig.getExecutor(),
                ApplicationContext.getInstance().getDialogDisplayer()).open(DialogCallback.DEFAULT);
    }
}
