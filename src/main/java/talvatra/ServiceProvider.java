/*
 * Gives access to shared application services; the merge controller reads its environment and
 * client context here.
 */
package talvatra;

public interface ServiceProvider {
	UiStateConfig getWorkingCopies();

	ShortcutKeymap getRepositories();

	SettingsChangeRegistry getUserInterface();

	com.miratra.talvatra.ServiceLocator getSettings();

	CommandContext getCommandContext();

	ConfigSource getEnvironment();

	SvnSession getClientContext();

	Edition getPreferences();

}
