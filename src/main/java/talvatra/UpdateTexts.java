/*
 * Fixed English texts for the update-check commands and dialog. Only getCheckNewVersionLabel and
 * getCheckLatestBuildLabel pass their text through Strings.localize; the rest return it as is.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

public class UpdateTexts {
  public static String getCheckNewVersionLabel() {
    return Strings.localize(checkNewVersionText());
  }

  public static String getCheckLatestBuildLabel() {
    return Strings.localize(checkLatestBuildText());
  }

  public static String checkNewVersionText() {
    return "Check for New Version";
  }

  public static String checkLatestBuildText() {
    return "Check for Latest Build";
  }

  public static String checkNewVersionTitle() {
    return "Check for New Version";
  }

  public static String lastCheckMessage(Date date, DateFormat dateFormat) {
    // The caller's DateFormat formats the date, so its locale and style decide the text.
    return "The last check was performed on " + dateFormat.format(date) + ".";
  }

  public static String autoDownloadLabel() {
    return "Automatically download program updates";
  }

  public static String downloadLatestBuildQuestion() {
    return "Do you want to download the latest build?";
  }

  public static String latestBuildWarning() { return "Only use the latest build if requested by the support team."; }

  public static String getLatestBuildLabel() {
    return "Get Latest Build";
  }

  public static String getUpgradeLabel() {
    return "Upgrade";
  }
}
