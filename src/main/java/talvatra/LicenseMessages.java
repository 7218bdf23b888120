/*
 * Holds the fixed English user-facing texts for licence dialogs. These include titles and messages
 * for an expired demo, expired free updates, an expired or time-limited licence file and an
 * invalid licence. It also holds a purchase prompt, the licence file name and a button label. Only
 * the evaluation message and the purchase message take input.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

public final class LicenseMessages {

  public static String getEvaluationUntilMessage(Date demoUntil) {
    StringBuilder message = new StringBuilder();
    message.append("You can evaluate the Professional features until ");
    // Uses the default locale's default date style. Each space in the formatted date becomes a
    // no-break space (U+00A0), so the date is not split across lines.
    message.append(DateFormat.getDateInstance().format(demoUntil).replace(' ', '\u00a0'));
    message.append(".");
    return message.toString();
  }

  public static String getPurchaseMessage(boolean buyOrRenew) {
    StringBuilder message = new StringBuilder();
    message.append("Click the below link to ");
    // true yields "renew your … license", false yields "buy your … license".
    message.append(buyOrRenew ? "renew" : "buy");
    message.append(" your TalvaTra Professional license now.");
    return message.toString();
  }

  public static String getFreeUpdatesExpiredTitle() {
    return "Free updates expired";
  }

  public static String getLicenseExpiredMessage() {
    return "Your Professional license has expired for the current program version.";
  }

  public static String getOlderVersionHint() {
    return "You may use an older program version or purchase an update to continue to use this version.";
  }

  public static String getDemoExpiredTitle() {
    return "Professional Demo Expired";
  }

  public static String getDemoExpiredMessage() {
    return "Your Professional demo license has expired.";
  }

  public static String getFoundationModeMessage() {
    // The "\n" splits the text into two lines: the purchase request and the Foundation mode
    // notice.
    return "To continue in Professional mode, you need to buy the Professional version.\nTalvaTra will now continue running in Foundation mode.";
  }

  public static String getLicenseExpiredTitle() {
    return "License Expired";
  }

  public static String getLicenseFileExpiredMessage() {
    return "Your license file has expired.";
  }

  public static String getTimeLimitedLicenseMessage() {
    return "You had received a time-limited license file, please go to www.vendor.example/purchase-update to extend your license.";
  }

  public static String getInvalidLicenseTitle() {
    return "Invalid License File";
  }

  public static String getInvalidLicenseMessage() {
    return "Your license file is invalid.";
  }

  public static String getProvideLicenseMessage() {
    return "Please provide a valid license file.";
  }

  public static String getLicenseFileName() {
    // File name of the licence, returned without any directory.
    return "talvatra.license";
  }

  public static String getContinueLabel() {
    return "Continue";
  }
}
