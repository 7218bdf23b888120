/*
 * Holds one authentication realm's saved login state (the realm name, known usernames, the current
 * username and passphrase, the last use time and an accepted flag) and round-trips it through a
 * SettingsStore. load and store read and write the same keys, so a key renamed in one must be
 * renamed in the other. The PassphraseStore given at construction both persists the passphrase and
 * supplies a fresh one on first demand.
 */
package talvatra;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthRealm implements Persistable {
private final Set usernames = new HashSet();
    private String realm;
    @Nullable
    private String username;
    @Nullable
    private Passphrase password;
    /**
     * Stays -1 until markUsed runs. getLastUsedDate treats any value of zero or less as never used
     * and returns null.
     */
    private long lastUsedTime = -1L;
    private boolean accepted;
    private final PassphraseStore passwordStore;
    public static final Object LOCK = new Object();

    @Nullable
    public static AuthRealm load(SettingsStore settingsStore, PassphraseStore passphraseStore) {
        // With no stored realm name nothing was saved, so load returns null rather than a
        // half-filled realm.
        String realm = settingsStore.getString("realm", (String)null);
        if (realm == null) {
            return null;
        } else {
            AuthRealm authRealm = new AuthRealm(realm, passphraseStore);
            SettingsAccess.readList("realmUsers", authRealm.usernames, settingsStore);
            authRealm.username = settingsStore.getString("username", (String)null);
            authRealm.password = passphraseStore.findPassphrase(settingsStore, "password");
            authRealm.lastUsedTime = settingsStore.getLong("lastUsedTime", -1L);
            // A realm saved without an accepted flag loads as accepted.
            authRealm.accepted = settingsStore.getBoolean("accepted", true);
            return authRealm;
        }
    }

    public AuthRealm(String realm, PassphraseStore passwordStore) {
        this.realm = realm;
        this.passwordStore = passwordStore;
    }

    @Override
    public String toString() {
        return this.realm + " (accepted=" + this.accepted + ")";
    }

    @Override
    public void store(@NotNull SettingsStore settingsStore) {
        settingsStore.setString("realm", this.realm);
        SettingsAccess.writeList("realmUsers", this.usernames, settingsStore);
        SettingsAccess.writeString("username", this.username, settingsStore);
        // The PassphraseStore decides how the possibly null password is written under the
        // "password" key, and load reads it back through the same store and key.
        this.passwordStore.storePassphrase(settingsStore, "password", this.password);
        settingsStore.setLong("lastUsedTime", this.lastUsedTime);
        settingsStore.setBoolean("accepted", this.accepted);
    }

    @NotNull
    public String getRealm() {
        return this.realm;
    }

    public boolean isAccepted() {
        return this.accepted;
    }

    public void setAccepted(boolean accepted) {
        // The existing passphrase, if there is one, is handed the new flag before the field
        // changes.
        if (this.password != null) {
            PassphraseUtils.forgetIfRequested(this.password, accepted);
        }

        this.accepted = accepted;
    }

    @Nullable
    public Date getLastUsedDate() {
        return this.lastUsedTime <= 0L ? null : new Date(this.lastUsedTime);
    }

    public void markUsed() {
        this.lastUsedTime = System.currentTimeMillis();
    }

@Nullable
    public String getUsername() {
        return this.username;
    }

    public void setUsername(@Nullable String username) {
        this.username = username;
    }

    @NotNull
    public Passphrase getPassword() {
        // Asks the store for a passphrase on the first call and keeps it. Later calls return that
        // same object, and store then persists it.
        if (this.password == null) {
            this.password = this.passwordStore.getPassphrase();
        }

        return this.password;
    }

    public Set getUsernames() {
        // A read-only view over the live set, so usernames added later through addUsername show up
        // in it.
        return Collections.unmodifiableSet(this.usernames);
    }

    public void addUsername(@NotNull String username) {
        this.usernames.add(username);
    }

    void setRealm(@NotNull String realm) {
        this.realm = realm;
    }

}
