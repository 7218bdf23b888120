/*
 * Read access to the date format, the date-time format and the date-time pattern.
 */
package talvatra;

import java.text.DateFormat;

public interface DateFormatSettings2 {
  DateFormat getDateTimeFormat();

  DateFormat getDateFormat();

  String getDateTimePattern();
}
