/*
 * Groups items by calendar year, truncating each timestamp to midnight on January 1 in the default
 * time zone and labelling groups "Year N"; it can nest an inner grouper, such as MonthGrouping,
 * under each year.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;

public final class YearGrouping extends AbstractGrouping {
  private final Calendar calendar = Calendar.getInstance();

  public YearGrouping(TransactionGrouper inner) {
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
    // Month 0 is January, so together with day 1 this gives the first instant of the year.
    calendar.set(Calendar.MONTH, 0);

    return calendar.getTimeInMillis();
  }

  @Override
  protected String label(long timestamp, DateFormat dateFormat) {
    return "Year " + yearOf(timestamp);
  }

  private int yearOf(long timestamp) {
    calendar.setTimeInMillis(timestamp);
    return calendar.get(Calendar.YEAR);
  }
}
