/*
 * Column that shows and sorts AuthRealm rows by last-used date. The text comes from the injected
 * DateFormat, or is null when there is no date. Sorting compares the two dates and then applies
 * the requested direction through ComparatorUtils.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class DateColumnRenderer extends PathNodeRenderer {

    /**
     * Used only for display; sorting compares raw times, so the format does not affect order.
     */
    private final DateFormat dateFormat;

    public DateColumnRenderer(@NotNull DateFormat dateFormat) {
        super(UiLabels.getLastUsedAtLabel());
        this.dateFormat = dateFormat;
    }

    public String formatDate(@NotNull AuthRealm item) {
        final Date date = item.getLastUsedDate();
        return date != null
                ? dateFormat.format(date)
                : null;
    }

    public int compare(@NotNull AuthRealm item1, @NotNull AuthRealm item2, boolean sortUpwards) {
        return ComparatorUtils.applyDirection(compareDates(item1, item2), sortUpwards);
    }

    private int compareDates(AuthRealm item1, AuthRealm item2) {
        final Date date1 = item1.getLastUsedDate();
        final Date date2 = item2.getLastUsedDate();
        // When both dates are present, their millisecond values are compared; if either is
        // missing, ComparatorUtils.compare decides where nulls go.
        return date1 != null && date2 != null
                ? ComparatorUtils.compare(date1.getTime(), date2.getTime())
                : ComparatorUtils.compare(date1, date2);
    }

    @Override
    public String getText(@NotNull Object item) {
        return formatDate((AuthRealm) item);
    }

    @Override
    public int compare(@NotNull Object item1, @NotNull Object item2, boolean sortUpwards) {
        return compare((AuthRealm) item1, (AuthRealm) item2, sortUpwards);
    }

}
