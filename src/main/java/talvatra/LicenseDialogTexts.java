/*
 * Static holder for the English strings of the setup wizard's first-steps, license and edition
 * pages. Each getter builds its string on every call. A few embed the product name from
 * Product.getName() or a host name passed in by the caller.
 */
package talvatra;

final class LicenseDialogTexts {

  public static String getSetupTitle() {
    return "Set Up " + Product.getName();
  }

  public static String getExitLabel() {
    return "Exit";
  }

  public static String getTrialDescription() {
    // The 31-day trial length is literal text here and again in getTrialEditionLabel, so changing
    // the period means editing both strings.
    return "You can use the full-featured Professional edition free of charge for 31 days.\n" +
           "Without registering, the feature set will automatically be switched to TalvaTra Foundation after that period.";
  }

  public static String getRegistrationHint() {
    return "As a registered user of TalvaTra Professional or TalvaTra Enterprise please select the license file you have received by email after purchase.";
  }

  public static String getFirstStepsTitle() {
    return "First Steps";
  }

  public static String getFirstStepsDescription() {
    return "To work with TalvaTra you will need an SVN repository. TalvaTra can assist you in creating a repository and getting the server to run.";
  }

  public static String getRepositoryButtonLabel() {
    return "Set up a (local) repository";
  }

  public static String getLicenseTitle() {
    return "License";
  }

  /**
   * Reuses the registered-edition label, so the hint names the exact option shown on the edition
   * page. A null host appears as "null" through concatenation.
   */
  public static String getManualLicenseHint(String host) {
    return "Alternatively you can manually request a license from " + host + " and use this license file with '" + getRegisteredEditionLabel() + "'.";
  }

  public static String getOpenBrowserLabel() {
    return "Open Browser";
  }

  /**
   * This message, getLicenseRequestRetryHint and getRequestingLicenseMessage all take the same
   * host value, so the three texts name the same server.
   */
  public static String getLicenseRequestFailure(String host) {
    return "A problem has occurred while trying to request the license key from " + host + ".";
  }

  public static String getLicenseRequestRetryHint(String host) {
    return "Please make sure that no firewall is blocking the request and try again. If it still fails, please try to manually request a license from " + host + ".";
  }

  public static String getRetryLabel() {
    return "Retry";
  }

  public static String getUseFoundationLabel() {
    return "Use Foundation Edition";
  }

  public static String getRequestingLicenseMessage(String host) {
    return "Requesting license key from " + host + ".";
  }

  public static String getProgramEditionTitle() {
    return "Program Edition";
  }

  /**
   * The product name is read on every call, never cached.
   */
  public static String getEditionChoiceText() {
    return "Choose the " + Product.getName() + " edition you want to use.";
  }

  public static String getTrialEditionLabel() {
    return "Free Professional edition, for 31 days";
  }

  public static String getRegisteredEditionLabel() {
    return "Registered Professional or Enterprise edition";
  }

  public static String getLicenseFileLabel() {
    return "License File";
  }

}
