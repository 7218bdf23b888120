package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the formatter for the log messages shown in its context.
 */
public interface LogMessageFormatterSupplier {
    @NotNull
    LogMessageFormatter supplyLogMessageFormatter();
}
