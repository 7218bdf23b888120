/*
 * Groups items by calendar week without an inner grouper, truncating timestamps to midnight on the
 * locale's first day of the week and labelling groups as "week NN, YYYY". All instances share one
 * static Calendar.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Calendar;

public final class WeekGrouping extends AbstractGrouping {
  private final static Calendar calendar = Calendar.getInstance();

  public WeekGrouping() {
    super(null);
  }

  @Override
  protected long startOf(long timestamp) {
    calendar.setTimeInMillis(timestamp);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    // Moves back to the locale's first day of the week, for example Sunday or Monday, within the
    // same week.
    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

    return calendar.getTimeInMillis();
  }

  @Override
  protected String label(long timestamp, DateFormat dateFormat) {
    return "week " + weekLabel(timestamp);
  }

  private static String weekLabel(long timestamp) {
    calendar.setTimeInMillis(timestamp);
    String week = "";
    int year = calendar.get(Calendar.YEAR);
    int week_of_year = calendar.get(Calendar.WEEK_OF_YEAR);
    // Assigns each week to the year it is numbered in. For example, a late-December date in week 1
    // gets the following year, and a January date in week 52 or 53 gets the previous year.
    if (week_of_year == 1 && calendar.get(Calendar.MONTH) > Calendar.JANUARY) {
      year++;
    } else if (week_of_year >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
      year--;
    }

    // Week numbers are zero-padded to two digits, so week 3 of 2024 reads "03, 2024".
    if (week_of_year < 10) {
      week = "0" + week_of_year + ", " + year;
    } else {
      week = week_of_year + ", " + year;
    }
    return week;
  }
}
