package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the failures of a shell command's background work be reported through the command's dialog
 * context.
 */
final class ErrorSinkAdapter implements ExceptionListener {
    private final ErrorSink sink;

    ErrorSinkAdapter(@NotNull final ErrorSink sink) {
        this.sink = sink;
    }
}
