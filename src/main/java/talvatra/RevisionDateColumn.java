/*
 * A date column for log rows: getDateValue casts each item to LogEntryHolder and returns its log
 * entry's date. The header is LogStrings2.dateLabel().
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class RevisionDateColumn extends AbstractDateColumn {
    public RevisionDateColumn(@NotNull AuthProvider provider) {
        super(LogStrings2.dateLabel(), provider);
        if (provider == null) {
            throwNullArgument(0);
        }

    }

    /**
     * A null holder raises IllegalArgumentException before its log entry is read.
     */
    protected Date getDate(@NotNull LogEntryHolder provider) {
        if (provider == null) {
            throwNullArgument(1);
        }

        return provider.getLogEntry().getDate();
    }

    @Override
    protected Date getDateValue(@NotNull Object item) {
        return this.getDate((LogEntryHolder)item);
    }

    /**
     * Both checks are on first parameters, so the message always names "0".
     */
    private static void throwNullArgument(int argumentIndex) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
        throw new IllegalArgumentException(message);
    }
}
