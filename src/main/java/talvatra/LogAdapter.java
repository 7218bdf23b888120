package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Receives the error and warning messages of a logger, e.g. to pass them to further sinks.
 */
abstract class LogAdapter implements com.miratra.q.core.log.util.LogRegistration.Listener {

    public abstract void onError(@Nullable Object message, @Nullable Throwable throwable);

    public abstract void onWarning(@Nullable Object message, @Nullable Throwable throwable);
}
