package talvatra;

import org.apache.subversion.javahl.callback.AuthnCallback.SSLClientCertPassphraseResult;
import org.apache.subversion.javahl.callback.AuthnCallback.SSLServerCertFailures;
import org.apache.subversion.javahl.callback.AuthnCallback.SSLServerCertInfo;
import org.apache.subversion.javahl.callback.AuthnCallback.SSLServerTrustResult;
import org.apache.subversion.javahl.callback.AuthnCallback.UserPasswordResult;
import org.apache.subversion.javahl.callback.AuthnCallback.UsernameResult;
import org.apache.subversion.javahl.callback.TunnelAgent;
import org.jetbrains.annotations.Nullable;

/**
 * Answers Subversion's authentication questions for repository access; a null answer gives no
 * credentials.
 */
public interface AuthnPrompts {
    /**
     * Prompts that never ask anyone: no credentials are given, no server certificate is trusted
     * and the default tunnels are used.
     */
    AuthnPrompts DEFAULT = new AuthnPrompts() {
        @Override
        public UsernameResult promptUsername(String realm, boolean maySave) {
            return null;
        }

        @Override
        public UserPasswordResult promptUserPassword(String realm, String username, boolean maySave) {
            return null;
        }

        @Override
        public SSLServerTrustResult promptServerTrust(String realm, SSLServerCertFailures failures, SSLServerCertInfo info, boolean maySave) {
            return SSLServerTrustResult.reject();
        }

        @Override
        public ClientCertificate promptClientCert(String realm, boolean failed) {
            return null;
        }

        @Override
        public SSLClientCertPassphraseResult promptClientCertPassphrase(String realm, boolean maySave) {
            return null;
        }

        @Override
        public void forgetPassword(String realm) {
        }

        @Override
        public TunnelAgent getTunnelAgent() {
            return null;
        }
    };

    @Nullable
    UsernameResult promptUsername(String realm, boolean maySave);

    @Nullable
    UserPasswordResult promptUserPassword(String realm, String username, boolean failed);

    SSLServerTrustResult promptServerTrust(String realm, SSLServerCertFailures failures, SSLServerCertInfo info, boolean maySave);

    @Nullable
    ClientCertificate promptClientCert(String realm, boolean failed);

    @Nullable
    SSLClientCertPassphraseResult promptClientCertPassphrase(String realm, boolean maySave);

    /**
     * Drops the stored secret of the realm, so that the next request asks again.
     */
    void forgetPassword(String realm);

    /**
     * The agent that opens tunnels for svn+ssh access, or null for Subversion's own.
     */
    @Nullable
    TunnelAgent getTunnelAgent();
}
