/*
 * Fixed English texts for the project settings compatibility check: its title, a line for
 * suppressing the warning, and two warnings saying that non-default EOL settings are no longer
 * honoured.
 */
package talvatra;

public abstract class SettingsMessages {

  public static String getDontShowAgainText() {
    return "Don't show this warning again";
  }

  public static String getCompatibilityTitle() {
    return "Project settings compatibility check";
  }

  /**
   * Each warning is a single string built from three concatenated sentences and ends with a
   * trailing space.
   */
  public static String getNativeEolWarning() {
    return "Your project settings contains non-default setting of Native EOL (End of Line) style. " +
           "This setting is no longer supported by TalvaTra - the native EOL style is now the default platform dependent value. " +
           "If you consider this a problem in your setup, please contact TalvaTra support. ";
  }

  public static String getInconsistentEolWarning() {
    return "Your project settings contains non-default setting for handling inconsistent EOLs in added files. " +
           "This setting is no longer supported by TalvaTra - files with inconsistent EOL are left untouched (equivalent to original 'As is' option). " +
           "If you consider this a problem in your setup, please contact TalvaTra support. ";
  }
}
