/*
 * Single shared holder of build metadata: a fixed build date parsed once, plus revision, release
 * date and build tag loaded from the "/talvatra/build" resource. Getters expose these through
 * DatedEntry, while the display name and revision property are read from a properties resource on
 * each call instead of being cached.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class BuildInfo implements DatedEntry {

  /**
   * Created eagerly when the class loads, so a failed date parse or details load surfaces as an
   * error during class initialisation.
   */
  private static final BuildInfo INSTANCE = new BuildInfo();

  private final Date buildDate;
  private final int revision;
  private final Date releaseDate;
  private final Date expiryDate;
  private final String buildTag;

  public static BuildInfo getInstance() {
    return INSTANCE;
  }

  private BuildInfo() {
    try {
      DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
      this.buildDate = formatter.parse("2022-04-04");
    }
    catch (ParseException e) {
      throw new CacheException2(e);
    }

    BuildDetails details = BuildDetailsLoader.load("/talvatra/build");
    this.revision = details.getRevision();
    this.releaseDate = details.getReleaseDate();
    this.buildTag = details.getBuildTag();
    // Set to the release date plus 90 days only when isEmpty() is true; isEmpty() here returns
    // false, so the field is null.
    expiryDate = isEmpty() ? new Date(releaseDate.getTime() + TimeUnit.DAYS.toMillis(90)) : null;
  }

  @Override
  @NotNull
  public String getAuthor() {
    // Built from getMessage(), e.g. "talvatra.talvatra.release-14.2".
    return "talvatra.talvatra.release-" + getMessage();
  }

  @Override
  public Date getDate2() {
    return releaseDate;
  }

  @Override
  public int getRevisionNumber() {
    return revision;
  }

  @Override
  public String getAuthor2() {
    return readProperty("talvatra.revisions", "talvatra");
  }

  @Override
  @NotNull
  public String getMessage2() {
    return Preferences.getString("displayedVersion", buildTag);
  }

  @NotNull
  @Override
  public String getMessage() {
    return "14.2";
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @NotNull
  @Override
  public Date getDate() {
    // Returns a copy, so callers cannot change the stored build date.
    return new Date(buildDate.getTime());
  }

  @NotNull
  @Override
  public String getBuildTag() {
    return buildTag;
  }

  @Override
  public boolean isOutdated() {
    return DateUtils.isOlderThan(releaseDate, 365);
  }

  @Override
  @NotNull
  public String getDownloadUrl() {
    return "https://www.product.example/download/";
  }

  public String getDisplayName() {
    // Example: displayed version "X", revision 12 and property value "7" give "X-12-r7".
    return getMessage2() + "-" + revision + "-" + "r" + readProperty("talvatra.revisions", "talvatra");
  }

  public Date getExpiryDate() {
    return expiryDate;
  }

  /**
   * Reads the properties file from the class's resources on every call; a missing resource or a
   * read failure gives "?", and a missing property gives "".
   */
  private static String readProperty(String fileName, String propertyName) {
    try {
      URL url = ResourceLookup.find(BuildInfo.class, "/" + fileName);
      if (url == null) {
        return "?";
      }

      Properties properties = new Properties();
      try (InputStream inputStream = url.openStream()) {
        properties.load(inputStream);
      }

      String value = properties.getProperty(propertyName);
      return value != null ? value : "";
    }
    catch (IOException e) {
      return "?";
    }
  }
}
