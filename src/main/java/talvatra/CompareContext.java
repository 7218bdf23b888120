package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the settings and factories a compare session reads.
 */
public interface CompareContext extends ConfigSource, RefreshSettingsProvider, PreferencesSource {

 @NotNull
 MaxFilesToOpenPreference getSessionFactory();

 @NotNull
 IgnoreBinaryMimeOptions getPristineStore();

 @NotNull
 EncodedIoFactory getEnvironmentFactory();

 @NotNull
 BooleanStore getPreferences4();
 /**
  * The services built from the action context, among them the compare windows' menus.
  */
 @NotNull
 com.miratra.talvatra.ServiceLocator getMenuSource();

 /**
  * Supplies the earlier commit messages of the project, read anew on each get.
  */
 @NotNull
 Supplier<MessageHistory> getCache();
}
