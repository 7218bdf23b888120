package talvatra;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Date arithmetic helpers.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Tests whether more than the given number of days have passed since the date.
     */
    public static boolean isOlderThan(@NotNull final Date date, final int days) {
        return System.currentTimeMillis() - date.getTime() > TimeUnit.DAYS.toMillis(days);
    }
}
