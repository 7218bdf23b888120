package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a point in time into the text shown for it, e.g. in a date column.
 */
@FunctionalInterface
public interface DateFormatter {

    @NotNull
    String format(@NotNull Date date);
}
