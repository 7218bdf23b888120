package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Development action that configures the logging. The debug settings hold no logging options, so
 * the action stays disabled.
 */
public final class DebugLoggingAction extends AbstractProgressTask {
    public DebugLoggingAction(final Object logSupport, @NotNull final DebugSettings settings,
                              @NotNull final Executor guiExecutor) {
        setEnabled(false);
    }

    @Override
    protected void execute() {
    }

    @Override
    protected boolean computeEnabled() {
        return false;
    }
}
