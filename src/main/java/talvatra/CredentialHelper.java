package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookups over saved credentials; lookupRealm always returns a pair, lookupTrust and findCanonical
 * may return null.
 */
interface CredentialHelper {
    @NotNull String describePassphrase(@NotNull Passphrase passphrase);

    boolean matches(@NotNull String existingUsername, @NotNull String username, boolean wildcardIsApplicable);

    @Nullable Pair lookupTrust(@NotNull SslServerTrust serverTrust);

    @NotNull Pair lookupRealm(@NotNull AuthRealm realm, @NotNull String username);

    @Nullable String findCanonical(@NotNull String url);
}
