package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user for the authentication data Subversion needs: user names, passwords, server
 * certificate trust and client certificates.
 */
public interface AuthnPrompter {
    /**
     * Loads the stored passphrase and returns its value; throws AuthCancelledException when
     * loading is cancelled.
     */
    @NotNull
    String getUsername(@NotNull Passphrase password);

    @NotNull
    HitResult promptUserPassword(@NotNull AuthRealm profile, @NotNull String text);

    boolean promptSslTrust(@NotNull String title, @NotNull String text, boolean allowPinning);

    @Nullable
    HitResult promptClientCert(@NotNull SslServerTrust cred);

    @Nullable
    String promptClientCertPassphrase(@NotNull String realm);
}
