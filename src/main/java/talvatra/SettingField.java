package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The proxy settings, kept in their section of the settings.
 */
public final class SettingField {

    @NotNull
    private final SettingsStore store;

    public SettingField(@NotNull final SettingsStore store) {
        this.store = store;
    }

    /**
     * Whether connections go through the proxy below.
     */
    public boolean isEnabled() {
        return store.getBoolean("enabled", false);
    }

    public void setEnabled(final boolean enabled) {
        store.setBoolean("enabled", enabled);
    }

    @NotNull
    public String getHost() {
        return store.getString("host", "");
    }

    public void setHost(@NotNull final String host) {
        store.setString("host", host);
    }

    public int getPort() {
        return store.getInt("port", 8080);
    }

    public void setPort(final int port) {
        store.setInt("port", port);
    }

    /**
     * The user the proxy asks for, empty when it asks for none; the password is kept apart.
     */
    @NotNull
    public String getUser() {
        return store.getString("user", "");
    }

    public void setUser(@NotNull final String user) {
        store.setString("user", user);
    }
}
