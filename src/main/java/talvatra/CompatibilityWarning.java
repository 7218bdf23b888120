/*
 * Immutable pair of a setting name and the warning text about it.
 */
package talvatra;

public class CompatibilityWarning {

  private final String settingName;
  private final String warningMessage;

  public CompatibilityWarning(final String settingName, final String warningMessage) {
    this.settingName = settingName;
    this.warningMessage = warningMessage;
  }

  public String getWarningMessage() {
    return warningMessage;
  }

  @Override
  public String toString() {
    // Only the message has a getter; the setting name appears only in this key-value text built by
    // ArgumentMap.
    return new ArgumentMap().with("setting", settingName)
            .with("warningMessage", warningMessage).toString();
  }
}
