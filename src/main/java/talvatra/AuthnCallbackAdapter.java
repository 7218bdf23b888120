package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.AuthnCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaHL authentication callback that passes each prompt on to our {@link AuthnPrompts}. Plain
 * text storage is always refused, because credentials are kept in our own store.
 */
final class AuthnCallbackAdapter implements AuthnCallback {

    @NotNull
    private final AuthnPrompts prompts;
    @Nullable
    private String clientCertRealm;
    /**
     * The realms a password was handed out for; Subversion asks again only when it was refused.
     */
    private final java.util.Set<String> passwordRealms = new java.util.HashSet<>();

    public AuthnCallbackAdapter(@NotNull AuthnPrompts prompts) {
        this.prompts = prompts;
    }

    /**
     * Called when the operation that used this callback failed: a client certificate handed out
     * for it is then no longer trusted, so the next request asks again.
     */
    public void onSubversionError(@NotNull SubversionException ex) {
        final String realm;
        synchronized (this) {
            realm = clientCertRealm;
            clientCertRealm = null;
        }
        if (realm != null) {
            prompts.forgetPassword(realm);
        }
    }

    @Override
    public UsernameResult usernamePrompt(String realm, boolean maySave) {
        return prompts.promptUsername(realm, maySave);
    }

    @Override
    public UserPasswordResult userPasswordPrompt(String realm, String username, boolean maySave) {
        // the prompts take whether the last answer for the realm failed
        final boolean failed;
        synchronized (this) {
            failed = !passwordRealms.add(realm);
        }
        return prompts.promptUserPassword(realm, username, failed);
    }

    @Override
    public SSLServerTrustResult sslServerTrustPrompt(String realm, SSLServerCertFailures failures, SSLServerCertInfo info, boolean maySave) {
        return prompts.promptServerTrust(realm, failures, info, maySave);
    }

    @Override
    @Nullable
    public SSLClientCertResult sslClientCertPrompt(String realm, boolean maySave) {
        final ClientCertificate certificate = prompts.promptClientCert(realm, maySave);
        if (certificate == null) {
            return null;
        }
        synchronized (this) {
            clientCertRealm = realm;
        }
        return new SSLClientCertResult(PathNormalizer.toPortableString(certificate.getPath()), certificate.isMaySave());
    }

    @Override
    public SSLClientCertPassphraseResult sslClientCertPassphrasePrompt(String realm, boolean maySave) {
        return prompts.promptClientCertPassphrase(realm, maySave);
    }

    @Override
    public boolean allowStorePlaintextPassword(String realm) {
        return false;
    }

    @Override
    public boolean allowStorePlaintextPassphrase(String realm) {
        return false;
    }
}
