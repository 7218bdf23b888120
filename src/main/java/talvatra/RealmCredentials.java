/*
 * Keeps a realm and an optional username in a SettingsStore. createWithRealm writes the realm and
 * returns an entry, fromStorage rebuilds one from stored values, and setUsername writes each
 * change through. The realm cannot change once it is set.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RealmCredentials extends AbstractSettingsEntry {
    private final String realm;
    @Nullable
    private String username;

    @Nullable
    public static RealmCredentials fromStorage(SettingsStore settingsStore) {
        String realm = settingsStore.getString("realm", null);
        // Without a stored realm there is no entry to rebuild, so null is returned.
        if (realm == null) {
            return null;
        }
        RealmCredentials credentials = new RealmCredentials(realm, settingsStore);
        // Assigned directly instead of through setUsername, so loading does not write the value
        // back.
        credentials.username = settingsStore.getString("username", null);
        return credentials;
    }

    /** Stores realm in the settings. */
    @NotNull
    public static RealmCredentials createWithRealm(@NotNull String realm, @NotNull SettingsStore settingsStore) {
        settingsStore.setString("realm", realm);
        return new RealmCredentials(realm, settingsStore);
    }

    private RealmCredentials(@NotNull String realm, @NotNull SettingsStore settingsStore) {
        super(settingsStore);
        this.realm = realm;
    }

    @NotNull
    public String getRealm() {
        return realm;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    public void setUsername(@Nullable String username) {
        this.username = username;
        SettingsAccess.writeString("username", username, settings);
    }
}
