/*
 * Private-key Authentication: it records the key file path in its settings node and guards it with
 * a passphrase from the PassphraseStore. fromSettings returns null when no privateKeyFile path is
 * stored, and ServerConfig.read relies on this to fall back to password authentication. The
 * passphrase is created lazily by getPassphrase, which the completeness, acceptance and loading
 * methods use.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;

import org.jetbrains.annotations.Nullable;

public final class PrivateKeyAuthentication implements Authentication {

    public static @Nullable Authentication fromSettings(SettingsStore child, PassphraseStore parentProvider) {
        final Path privateKeyFile = SettingsAccess.readPath("privateKeyFile", child);
        if (privateKeyFile == null) {
            return null;
        }

        final PrivateKeyAuthentication result = new PrivateKeyAuthentication(privateKeyFile, child, parentProvider);
        // A passphrase found in the store is set here, so getPassphrase only creates a delegating
        // one when none exists.
        result.passphrase = parentProvider.findPassphrase(child, "passphrase");
        return result;
    }

    private final Path keyFile;
    private final SettingsStore settings;
    private final PassphraseStore parentProvider;
    private @Nullable Passphrase passphrase;

    PrivateKeyAuthentication(Path keyFile, SettingsStore child, PassphraseStore parentProvider) {
        this.keyFile = keyFile;
        this.settings = child;
        this.parentProvider = parentProvider;
        // The constructor writes the path back, so both fromSettings and ServerConfig.useKeyFile
        // leave privateKeyFile set in the node.
        SettingsAccess.writePath("privateKeyFile", keyFile, this.settings);
    }

    @Override
    public void setAccepted(boolean accepted) {
        PassphraseUtils.forgetIfRequested(getPassphrase(), accepted);
    }

    @Override
    public boolean isComplete() {
        return getPassphrase().hasText() || getPassphrase().isStored();
    }

    @Override
    public boolean accepts(CredentialStore credentialStore) {
        return getPassphrase().load(credentialStore);
    }

    @Override
    public void describeTo(StringBuilder result) {
        result.append("private key: ");
        // Gives "private key: " followed by the display form of the path.
        result.append(PathNames.toDisplayString(this.keyFile));
    }

    public Path getKeyFile() {
        return this.keyFile;
    }

    public Passphrase getPassphrase() {
        if (this.passphrase == null) {
            this.passphrase = DelegatingPassphrase.create("passphrase", settings, parentProvider);
        }

        return this.passphrase;
    }

}
