package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs one command body as a task with a session of its own: the body does the work, and a
 * Subversion error it throws is shown to the user.
 */
public final class SimpleCommandRunner extends StatusTask {
    @NotNull
    private final CommandBody body;

    private SimpleCommandRunner(@NotNull final CommandBody body, @NotNull final SvnContext svnContext, @NotNull final ActionContext2 actionContext) {
        super(svnContext, actionContext);
        this.body = body;
    }

    private SimpleCommandRunner(@NotNull final CommandBody body, @NotNull final SvnContext svnContext, @NotNull final ErrorSink errorSink) {
        super(svnContext, errorSink);
        this.body = body;
    }

    /**
     * A task that runs the body with a session of the Subversion environment, for the window.
     */
    @NotNull
    public static SimpleCommandRunner create(@NotNull final CommandBody body, @NotNull final SvnContext svnContext,
                                             @NotNull final ActionContext2 actionContext) {
        return new SimpleCommandRunner(body, svnContext, actionContext);
    }

    /**
     * A task that runs the body with a session of the Subversion environment; errors go to the sink.
     */
    @NotNull
    public static SimpleCommandRunner create(@NotNull final CommandBody body, @NotNull final SvnContext svnContext,
                                             @NotNull final ErrorSink errorSink) {
        return new SimpleCommandRunner(body, svnContext, errorSink);
    }

    /**
     * A task that runs the body with a new Subversion environment of the window.
     */
    @NotNull
    public static SimpleCommandRunner create(@NotNull final CommandEnvironment environment, @NotNull final CommandBody body) {
        return new SimpleCommandRunner(body, environment.createSvnEnvironment(), environment.getActionContext());
    }

    /**
     * Queues the body on the window's command queue, to run in the background after the commands
     * queued before it.
     */
    public static void execute(@NotNull final CommandEnvironment environment, @NotNull final CommandBody body) {
        environment.getCommandQueue().add(create(environment, body));
    }

    @Override
    @Nullable
    protected TaskResult execute(@NotNull final SvnSession session, @NotNull final ErrorHandler progress,
                                 @NotNull final CancelToken cancelToken) {
        return body.perform(session, progress, cancelToken);
    }
}
