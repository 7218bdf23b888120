package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the message written after an exception's class name in a bug report.
 */
@FunctionalInterface
public interface ExceptionFormatter {

    /**
     * The exception's own (localized) message.
     */
    ExceptionFormatter DEFAULT = Throwable::getLocalizedMessage;

    /**
     * Null when there is no message to write.
     */
    @Nullable
    String format(@NotNull Throwable throwable);
}
