/*
 * Holds named string settings and two BigNumberCodec values, filled through package-private put
 * and setters. Typed getters read through getString: they return the default or null when a value
 * is absent and throw SettingException when the text does not parse.
 */
package talvatra;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.miratra.util.io.BigNumberCodec;
import org.jetbrains.annotations.Nullable;

public final class Settings3 {

  /**
   * A single shared format parses "yyyy-MM-dd" text in the default time zone.
   */
  private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

  /**
   * With endOfDay the parsed midnight moves forward by (23*60+59)*60*1000 = 86,340,000 ms, which
   * is 23 hours 59 minutes later.
   */
  public static Date parseDate(final String in, final boolean endOfDay) throws ParseException {
    final Date date = dateFormat.parse(in);
    return new Date(date.getTime() + (endOfDay ? ((23L * 60 + 59) * 60 * 1000) : 0));
  }

  private final Map<String, String> values = new HashMap<>();
  private BigNumberCodec rootDir;
  private BigNumberCodec configDir;

  public BigNumberCodec getRootDir() {
    return rootDir;
  }

  public BigNumberCodec getConfigDir() {
    return configDir;
  }

  /**
   * A missing name yields null from the map, and the stored value also passes through
   * StringUtil.emptyToNull; every getter below treats a null result as unset.
   */
  @Nullable
  public String getString(String name) {
    return StringUtil.emptyToNull(values.get(name));
  }

  public String getRequiredString(String name) throws SettingException {
    String result = getString(name);
    if (result == null) {
      throw new SettingException();
    }
    return result;
  }

  public boolean getBoolean(String name, boolean defaultValue) throws SettingException {
    String value = getString(name);
    if (value == null) {
      return defaultValue;
    }
    // Matching ignores case, but only "true" and "false" are accepted, so "yes" or "1" throws.
    value = value.toLowerCase();
    if (value.equals("true")) {
      return true;
    }
    if (value.equals("false")) {
      return false;
    }
    throw new SettingException();
  }

  @Nullable
  public Date getDate(String name, boolean endOfDay) throws SettingException {
    String value = getString(name);
    if (value == null) {
      return null;
    }
    try {
      return parseDate(value, endOfDay);
    } catch (ParseException e) {
      throw new SettingException();
    }
  }

  @Nullable
  public Integer getInteger(String name, @Nullable Integer defaultValue) throws SettingException {
    String value = getString(name);
    if (value == null) {
      return defaultValue;
    }
    // Text outside int range or containing spaces fails in Integer.valueOf and becomes a
    // SettingException.
    try {
      return Integer.valueOf(value);
    } catch (NumberFormatException e) {
      throw new SettingException();
    }
  }

  void put(String name, String value) {
    values.put(name, value);
  }

  void setRootDir(BigNumberCodec rootDir) {
    this.rootDir = rootDir;
  }

  void setConfigDir(BigNumberCodec configDir) {
    this.configDir = configDir;
  }

}
