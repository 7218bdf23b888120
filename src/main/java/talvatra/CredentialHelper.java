/*
 * Declares package-private helpers that describe a passphrase, match usernames with an optional
 * wildcard, look up hits for a server trust or a realm and username, and canonicalize a URL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface CredentialHelper {
    @NotNull String describePassphrase(@NotNull Passphrase passphrase);

    boolean matches(@NotNull String existingUsername, @NotNull String username, boolean wildcardIsApplicable);

    @Nullable HitResult lookupTrust(@NotNull SslServerTrust serverTrust);

    @NotNull HitResult lookupRealm(@NotNull AuthRealm realm, @NotNull String username);

    @Nullable String findCanonical(@NotNull String url);
}
