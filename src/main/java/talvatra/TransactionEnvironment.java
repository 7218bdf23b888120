package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The services and settings that background transactions of a project window run with.
 */
public interface TransactionEnvironment {
    @NotNull
    AuthProvider getChangeSource();

    @NotNull
    NodeIndex getConnectionPool();

    @NotNull
    ShortcutKeymap getFileSettings();

    @NotNull
    NetworkState getNetworkState();

    @NotNull
    RepositoryConfiguration getPreferences3();

    @NotNull
    EncodingPreference getPreferences5();

    @NotNull
    PropertiesHistory getPropertiesHistory();

    @NotNull
    RepositoryContext2 getRepositoryContext2();

    @NotNull
    SettingsServices getRepositoryFactory();

    @NotNull
    StartSettingsHolder getSettings2();

    @NotNull
    Edition getSettingsStoreEdition();

    /**
     * The network timeout, in seconds.
     */
    int getTimeout();
}
