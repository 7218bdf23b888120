/*
 * Per-server SSH settings kept in a settings node: host, optional login name, an Authentication
 * and an accepted flag. read rebuilds an entry from stored values, create starts a new one and
 * records the host, and the use methods replace the authentication subtree. Accessors for mutable
 * state are synchronized on the instance, and setters write through to the inherited settings
 * node.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServerConfig extends AbstractSettingsEntry {

    @NotNull
    public static String formatAddress(@NotNull String host, @Nullable Integer port, @Nullable String loginName) {
        final StringBuilder builder = new StringBuilder();
        if (loginName != null) {
            builder.append(loginName);
            builder.append("@");
        }
        builder.append(host);
        if (port != null) {
            builder.append(":");
            builder.append(port);
        }

        return builder.toString();
    }

    @Nullable
    public static ServerConfig read(SettingsStore child, PassphraseStore parentProvider) {
        // Without a stored serverWithPort value, no entry is read.
        final String host = child.getString("serverWithPort", null);
        if (host == null) {
            return null;
        }

        final SettingsStore authenticationChild = child.getChild("authentication");
        Authentication authentication = null;
        if (authenticationChild != null) {
            // Private key is tried first. Its fromSettings returns null when no key path is
            // stored, and then password authentication is used.
            authentication = PrivateKeyAuthentication.fromSettings(authenticationChild, parentProvider);
            if (authentication == null) {
                authentication = PasswordAuthentication.fromSettings(authenticationChild, parentProvider);
            }
        }

        // An entry without an authentication child is dropped entirely, so any config returned by
        // read has a non-null authentication.
        if (authenticationChild == null) {
            return null;
        }

        final ServerConfig result = new ServerConfig(host, child, parentProvider);
        result.authentication = authentication;
        // Reads accepted, falling back to accepted2 and then to false.
        result.accepted = child.getBoolean("accepted", child.getBoolean("accepted2", false));
        result.loginName = child.getString("loginName", null);
        return result;
    }

    @NotNull
    public static ServerConfig create(@NotNull String host, @NotNull SettingsStore child, @NotNull PassphraseStore parentProvider) {
        child.setString("serverWithPort", host);
        return new ServerConfig(host, child, parentProvider);
    }

    private final PassphraseStore settings2;
    private final String server;
    private @Nullable String loginName;
    private Authentication authentication;
    private boolean accepted;

    private ServerConfig(@NotNull String host, @NotNull SettingsStore child, @NotNull PassphraseStore parentProvider) {
        super(child);
        this.server = host;
        this.settings2 = parentProvider;
    }

    public String getServer() {
        return this.server;
    }

    public synchronized @Nullable String getLoginName() {
        return this.loginName;
    }

    public synchronized void setLoginName(@NotNull String loginName) {
        this.loginName = loginName;
        SettingsAccess.writeString("loginName", loginName, this.settings);
    }

    public synchronized @Nullable Authentication getAuthentication() {
        return this.authentication;
    }

    public synchronized Passphrase useKeyFile(Path file) {
        // Removing the old subtree first discards its keys, so a later read does not find a stale
        // privateKeyFile and pick the wrong kind.
        settings.remove("authentication");
        final PrivateKeyAuthentication result = new PrivateKeyAuthentication(file, this.settings.getChild("authentication"), this.settings2);
        this.authentication = result;
        return result.getPassphrase();
    }

    public synchronized Passphrase usePassword() {
        // Same reset as in useKeyFile. Without it, an old key path would make read choose
        // private-key authentication again.
        settings.remove("authentication");
        final PasswordAuthentication result = new PasswordAuthentication(this.settings.getChild("authentication"), this.settings2);
        this.authentication = result;
        return result.getPassword();
    }

    public synchronized boolean getAccepted() {
        return this.accepted;
    }

    public synchronized void setAccepted(boolean accepted) {
        this.accepted = accepted;
        // Requires an authentication to be set, through read or a use method, before this is
        // called.
        this.authentication.setAccepted(accepted);

        settings.setBoolean("accepted", accepted);
        // Accepting also removes the stored fingerprint entry.
        if (accepted) {
            settings.remove("fingerprint");
        }
    }

    public synchronized String describe() {
        if (authentication == null) {
            return "";
        }

        final StringBuilder result = new StringBuilder();
        authentication.describeTo(result);
        // Unaccepted entries are wrapped in parentheses, for example "(password)".
        if (!this.accepted) {
            result.insert(0, "(");
            result.append(")");
        }
        return result.toString();
    }

}
