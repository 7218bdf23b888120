/*
 * Groups transaction items by calendar month, truncating timestamps to midnight on the first of
 * the month in the default time zone and labelling each group with the locale's full month name,
 * without the year.
 */
package talvatra;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class MonthGrouping extends AbstractGrouping {
  /**
   * Shared by startOf and monthIndex; every use begins with setTimeInMillis, so no state carries
   * over between calls.
   */
  private final Calendar calendar = Calendar.getInstance();
  private final String[] monthNames = new DateFormatSymbols().getMonths();

  public MonthGrouping(TransactionGrouper inner) {
    super(inner);
  }

  @Override
  protected long startOf(long timestamp) {
    calendar.setTimeInMillis(timestamp);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 1);

    return calendar.getTimeInMillis();
  }

  @Override
  protected String label(long timestamp, DateFormat format) {
    return monthName(timestamp);
  }

  private int monthIndex(long timestamp) {
    calendar.setTimeInMillis(timestamp);
    // Counts months since year 0; for example, March 2024 gives 2024*12 + 2 = 24290, and 24290 %
    // 12 = 2 selects the third entry of monthNames.
    return calendar.get(Calendar.YEAR)*12 + calendar.get(Calendar.MONTH);
  }

  private String monthName(long timestamp) {
    final int monthWithinYear = monthIndex(timestamp) % 12;
    return monthNames[monthWithinYear];
  }
}
