package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Copies one repository location to another: opens the copy dialog and runs the copy once the
 * dialog is accepted.
 */
public final class ConflictUpdateAction extends AbstractProgressTask {
    @NotNull
    final RepositoryContext context;
    /**
     * The window the copy command runs in.
     */
    @NotNull
    final CommandEnvironment environment;
    @NotNull
    private final LogBrowserProvider targetChooser;
    @NotNull
    private final ActionContext2 actionContext;
    @NotNull
    private final ErrorSink errorSink;

    public ConflictUpdateAction(@NotNull RepositoryContext context, @NotNull CommandEnvironment environment, @NotNull LogBrowserProvider targetChooser, @NotNull ActionContext2 actionContext,
                         @NotNull ErrorSink errorSink) {
        this.context = context;
        this.environment = environment;
        this.targetChooser = targetChooser;
        this.actionContext = actionContext;
        this.errorSink = errorSink;
    }

    @Override
    protected void execute() {
        final CopyUrlToUrlCommand dialog = new CopyUrlToUrlCommand(null, context, targetChooser, actionContext);
        dialog.open(new CopyUrlRunnable(this, dialog, errorSink));
    }
}
