/*
 * Date and time format preferences backed by a SettingsStore. The patterns and the time zone id
 * are read once in the constructor. DateFormat objects are built lazily from them, fall back to
 * the platform's default instance when DateFormatUtil.createFormat returns null, and receive the
 * configured time zone before being wrapped. Setters store the new pattern and drop the cached
 * formats that depend on it, so the next getter rebuilds them.
 */
package talvatra;

import java.text.DateFormat;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DateFormatPreferences implements DateFormatSettings2 {
  private final SettingsStore settings;
  @Nullable
  private String timePattern;
  @Nullable
  private String datePattern;
  @Nullable
  private String timeZoneId;
  @Nullable
  private DateFormat dateTimeFormat;
  @Nullable
  private DateFormat dateFormat;
  private DateFormat timeFormat;
  private TimeZone timeZone;
  private boolean showTimeForLastDays;

  public DateFormatPreferences(@NotNull SettingsStore settings) {
    this.settings = settings;
    this.datePattern = this.settings.getString("datePattern", null);
    this.timePattern = this.settings.getString("timePattern", null);
    this.timeZoneId = this.settings.getString("timeZone", null);
    this.showTimeForLastDays = this.settings.getBoolean("showTimeForLastDays", true);
  }

  @Override
  public DateFormat getDateTimeFormat() {
    if (this.dateTimeFormat == null) {
      // The combined pattern joins date and time with a space; for example, yyyy-MM-dd and
      // HH:mm:ss give yyyy-MM-dd HH:mm:ss.
      this.dateTimeFormat = DateFormatUtil.createFormat(this.getDateTimePattern());
      if (this.dateTimeFormat == null) {
        this.dateTimeFormat = DateFormat.getDateTimeInstance();
      }

      this.dateTimeFormat = this.applyTimeZone(this.dateTimeFormat);
    }

    return this.dateTimeFormat;
  }

  @Override
  public DateFormat getDateFormat() {
    if (this.dateFormat == null) {
      this.ensureDatePattern();
      this.dateFormat = DateFormatUtil.createFormat(this.datePattern);
      if (this.dateFormat == null) {
        this.dateFormat = DateFormat.getDateInstance();
      }

      this.dateFormat = this.applyTimeZone(this.dateFormat);
    }

    return this.dateFormat;
  }

  public DateFormat getTimeFormat() {
    if (this.timeFormat == null) {
      this.ensureTimePattern();
      this.timeFormat = DateFormatUtil.createFormat(this.timePattern);
      if (this.timeFormat == null) {
        this.timeFormat = DateFormat.getTimeInstance();
      }

      this.timeFormat = this.applyTimeZone(this.timeFormat);
    }

    return this.timeFormat;
  }

  @Override
  public String getDateTimePattern() {
    this.ensureDatePattern();
    this.ensureTimePattern();
    return this.datePattern + " " + this.timePattern;
  }

  public String getDatePattern() {
    this.ensureDatePattern();
    return this.datePattern;
  }

  /**
   * Only the formats built from the date pattern are dropped, and the time format stays cached. A
   * null pattern is recomputed from the locale on the next read.
   */
  public void setDatePattern(String datePattern) {
    this.datePattern = datePattern;
    this.dateFormat = null;
    this.dateTimeFormat = null;
    this.settings.setString("datePattern", datePattern);
  }

  public String getTimePattern() {
    this.ensureTimePattern();
    return this.timePattern;
  }

  public void setTimePattern(String timePattern) {
    this.timePattern = timePattern;
    this.timeFormat = null;
    this.dateTimeFormat = null;
    this.settings.setString("timePattern", timePattern);
  }

  public boolean isShowTimeForLastDays() {
    return this.showTimeForLastDays;
  }

  public void setShowTimeForLastDays(boolean showTimeForLastDays) {
    this.showTimeForLastDays = showTimeForLastDays;
    // Each setter writes through to the SettingsStore immediately.
    this.settings.setBoolean("showTimeForLastDays", showTimeForLastDays);
  }

  private void ensureTimePattern() {
    if (this.timePattern == null) {
      // A missing time pattern is derived from the locale's SHORT (style 3) time format and kept,
      // so it is computed only once.
      this.timePattern = DateFormatUtil.getPattern(DateFormat.getTimeInstance(3), "HH:mm:ss");
    }

  }

  private void ensureDatePattern() {
    if (this.datePattern == null) {
      this.datePattern = DateFormatUtil.getPattern(DateFormat.getDateInstance(3), "yyyy-MM-dd");
    }

  }

  private DateFormat applyTimeZone(DateFormat format) {
    // setTimeZone changes the passed format itself, and the wrapped result replaces the cached
    // field.
    format.setTimeZone(this.getTimeZone());
    return DateFormatUtil.wrap(format);
  }

  private TimeZone getTimeZone() {
    if (this.timeZone == null) {
      if (this.timeZoneId == null) {
        // A missing or empty id means the JVM default zone. The resolved zone is cached, and no
        // setter resets it.
        this.timeZoneId = "";
      }

      if (this.timeZoneId.length() > 0) {
        this.timeZone = TimeZone.getTimeZone(this.timeZoneId);
      } else {
        this.timeZone = TimeZone.getDefault();
      }
    }

    return this.timeZone;
  }
}
