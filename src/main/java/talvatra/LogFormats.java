package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Formats shared by log and bug-report writers.
 */
public final class LogFormats {

    private LogFormats() {
    }

    /**
     * Appends the start of a log line for the logger: the current time, with the date if asked.
     */
    public static void appendPrefix(@NotNull final Logger2 logger, final boolean withDate, @NotNull final StringBuilder line) {
        final String pattern = withDate ? "yyyy-MM-dd HH:mm:ss.SSS" : "HH:mm:ss.SSS";
        line.append(new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date()));
    }

    /**
     * A date format that several threads may use at once; it formats and parses like the given
     * one, one call at a time.
     */
    @NotNull
    public static DateFormat wrap(@NotNull final SimpleDateFormat format) {
        return DateFormatUtil.wrap(format);
    }
}
