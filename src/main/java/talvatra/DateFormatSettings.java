/*
 * Immutable holder of the date formats and date-time pattern that Toolbar derives from its
 * date-format preferences, served through the DateFormatSettings2 getters.
 */
package talvatra;

import java.text.DateFormat;

class DateFormatSettings implements DateFormatSettings2 {
    final DateFormat dateFormat;
    final DateFormat relativeFormat;
    final DateFormat timeFormat;
    final String pattern;
    final Toolbar owner;

    DateFormatSettings(Toolbar toolbar, DateFormat dateFormat, DateFormat dateFormat1, DateFormat dateFormat2, String s) {
        owner = toolbar;
        this.dateFormat = dateFormat;
        relativeFormat = dateFormat1;
        timeFormat = dateFormat2;
        pattern = s;
    }

    @Override
    public DateFormat getDateTimeFormat() {
        return dateFormat;
    }

    @Override
    public DateFormat getDateFormat() {
        // Toolbar passes the preferences' date format as the fourth constructor argument, so this
        // field holds the date format that this getter returns.
        return timeFormat;
    }

    @Override
    public String getDateTimePattern() {
        return pattern;
    }
}
