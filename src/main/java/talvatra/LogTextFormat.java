package talvatra;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Formats log messages for one-line cells.
 */
final class LogTextFormat {
    private LogTextFormat() {
    }

    /**
     * The message with its line breaks and other control characters escaped, so it shows on one
     * line; null stays null.
     */
    @Contract("null -> null; !null -> !null")
    @Nullable
    static String escape(@Nullable String message) {
        return message != null ? StringUtil.escape(message) : null;
    }
}
