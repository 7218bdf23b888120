/*
 * SettingsPage that loads from and saves to a ServerSettings. PreferencesPage calls loadSettings
 * with the shell settings, root paths and refresh settings, and calls saveSettings without the
 * refresh settings.
 */
package talvatra;

public abstract interface ShellIntegrationSettingsPage
  extends SettingsPage
{
  public abstract void loadSettings(UsageTimestamps paramUsageTimestamps, ServerSettings paramServerSettings, RefreshSettings paramRefreshSettings);
  
  public abstract void saveSettings(UsageTimestamps paramUsageTimestamps, ServerSettings paramServerSettings);
}
