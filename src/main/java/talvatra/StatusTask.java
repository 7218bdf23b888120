package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task that works with a Subversion session: run opens one from its context, hands it to
 * {@link #execute} and disposes of it afterwards.
 */
public abstract class StatusTask implements Task {

    public static final Logger2 LOG = LoggerFactory.getLogger("talvatra.task");

    @NotNull
    private final SvnContext svnContext;
    @Nullable
    private final ActionContext2 actionContext;
    @Nullable
    private final ErrorSink errorSink;

    /**
     * @param actionContext the window the task runs for
     */
    protected StatusTask(@NotNull final SvnContext svnContext, @NotNull final ActionContext2 actionContext) {
        this.svnContext = svnContext;
        this.actionContext = actionContext;
        this.errorSink = null;
    }

    /**
     * @param errorSink where the task shows its errors, for a task that runs for no window
     */
    protected StatusTask(@NotNull final SvnContext svnContext, @NotNull final ErrorSink errorSink) {
        this.svnContext = svnContext;
        this.actionContext = null;
        this.errorSink = errorSink;
    }

    /**
     * Shows the error to the user once the current UI work is done, and logs it.
     */
    public static void report(@NotNull final SubversionException e, @Nullable final ActionContext2 context) {
        ErrorReporter.reportSvnErrorLater(e, context, LOG);
    }

    /**
     * A Subversion error is shown to the user, and the task ends once it is closed, so what follows
     * the task (such as asking again for a repository) comes after it; then there is nothing left
     * to do.
     */
    @Override
    @Nullable
    public TaskResult run(@NotNull final ErrorHandler progress, @NotNull final CancelToken cancelToken) {
        final SvnSession session = svnContext.openSession();
        try {
            return execute(session, progress, cancelToken);
        } catch (SubversionException e) {
            ErrorReporter.reportSvnError(e, actionContext, LOG);
            return null;
        } finally {
            session.dispose();
        }
    }

    /**
     * Does the work with the session, in the background.
     *
     * @return what is left to do on the UI thread, or null for nothing
     */
    @Nullable
    protected abstract TaskResult execute(@NotNull SvnSession session, @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken)
            throws SubversionException;

    /**
     * The window the task runs for; null for a task that runs for none.
     */
    @Nullable
    public ActionContext2 getActionContext() {
        return actionContext;
    }

    /**
     * Where the task shows its errors; null for a task that runs for a window.
     */
    @Nullable
    public ErrorSink getErrorSink() {
        return errorSink;
    }

    @NotNull
    public SvnContext getSvnContext() {
        return svnContext;
    }
}
