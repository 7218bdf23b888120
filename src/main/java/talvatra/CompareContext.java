package talvatra;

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
}
