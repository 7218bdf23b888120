/*
 * Wraps a Logger2 for one tunnel, prefixing error, warn and info messages with "Tunnel <name>: ".
 * error and warn pass the throwable on only when it is not null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TunnelLogger {
    private final Logger2 logger;
    private final String tunnelName;

    public TunnelLogger(Logger2 logger, String name) {
        this.logger = logger;
        this.tunnelName = name;
    }

    public boolean isDebugEnabled() {
        return this.logger.isDebugEnabled();
    }

    public void error(@Nullable String message, @Nullable Throwable throwable) {
        // A null message shows as "null" through string concatenation.
        message = "Tunnel " + this.tunnelName + ": " + message;
        if (throwable != null) {
            this.logger.error(message, throwable);
        } else {
            this.logger.error(message);
        }

    }

    public void warn(@Nullable String message, @Nullable Throwable throwable) {
        message = "Tunnel " + this.tunnelName + ": " + message;
        if (throwable != null) {
            this.logger.warn(message, throwable);
        } else {
            this.logger.warn(message);
        }

    }

    public void debug(@NotNull String message) {
        // Unlike the other levels, debug messages pass through without the tunnel prefix.
        this.logger.debug(message);
    }

    public void info(@NotNull String message) {
        this.logger.info("Tunnel " + this.tunnelName + ": " + message);
    }
}
