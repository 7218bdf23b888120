package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Development action that configures the logging. The debug settings hold no logging options, so
 * the action stays disabled.
 */
public final class DebugLoggingAction extends DisabledAction {
    public DebugLoggingAction(final Object logSupport, @NotNull final DebugSettings settings,
                              @NotNull final Executor guiExecutor) {
    }
}
