package talvatra;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Makes date formats safe to share between threads.
 */
final class DateFormatSupport {

    private DateFormatSupport() {
    }

    /**
     * Returns a format that passes every call to the given one while holding its lock, since
     * {@link SimpleDateFormat} keeps state during formatting and parsing.
     */
    @NotNull
    public static DateFormat wrap(@NotNull SimpleDateFormat format) {
        return new SynchronizedDateFormat(format);
    }

    private static final class SynchronizedDateFormat extends DateFormat {
        private final SimpleDateFormat delegate;

        SynchronizedDateFormat(SimpleDateFormat delegate) {
            this.delegate = delegate;
            // The base class reads these in equals, hashCode and clone.
            calendar = delegate.getCalendar();
            numberFormat = delegate.getNumberFormat();
        }

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
            synchronized (delegate) {
                return delegate.format(date, toAppendTo, fieldPosition);
            }
        }

        @Override
        public Date parse(String source, ParsePosition pos) {
            synchronized (delegate) {
                return delegate.parse(source, pos);
            }
        }
    }
}
