package talvatra;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the date and time formats built from user patterns.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * Null for a null or invalid pattern.
     */
    @Nullable
    public static DateFormat createFormat(@Nullable final String pattern) {
        if (pattern == null) {
            return null;
        }

        try {
            return new SimpleDateFormat(pattern);
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The pattern of a pattern-based format; the fallback for any other format.
     */
    @NotNull
    public static String getPattern(@NotNull final DateFormat format, @NotNull final String fallback) {
        return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : fallback;
    }

    /**
     * A format that may be shared between threads: every call on it is serialized on the given
     * format.
     */
    @NotNull
    public static DateFormat wrap(@NotNull final DateFormat format) {
        return format instanceof SynchronizedFormat ? format : new SynchronizedFormat(format);
    }

    private static final class SynchronizedFormat extends DateFormat {

        private final DateFormat delegate;

        SynchronizedFormat(final DateFormat delegate) {
            this.delegate = delegate;
            this.calendar = delegate.getCalendar();
            this.numberFormat = delegate.getNumberFormat();
        }

        @Override
        public StringBuffer format(final Date date, final StringBuffer toAppendTo, final FieldPosition fieldPosition) {
            synchronized (delegate) {
                return delegate.format(date, toAppendTo, fieldPosition);
            }
        }

        @Override
        public Date parse(final String source, final ParsePosition pos) {
            synchronized (delegate) {
                return delegate.parse(source, pos);
            }
        }

        @Override
        public Object clone() {
            synchronized (delegate) {
                return new SynchronizedFormat((DateFormat) delegate.clone());
            }
        }
    }
}
