package talvatra;

/**
 * Callbacks that write an error to a logger at a fixed level.
 */
public final class LogLevel {
    public static final ErrorCallback ERROR = (logger, message, throwable) -> logger.error(message, throwable);

    private LogLevel() {
    }
}
