/*
 * Answers the JavaHL authentication callbacks from the realm profiles and SSL records in
 * RepositoryConfiguration. When nothing usable is stored, it falls back to the interactive
 * prompter built by create. The main prompt methods hold AuthRealm.LOCK so concurrent callbacks
 * see whole profiles. Password requests go through buildPasswordResult, which prompts only for
 * unaccepted or nameless profiles and then loads the password. Server trust compares the
 * certificate fingerprint with the pinned one. Client certificate requests reuse an accepted
 * stored path or prompt for a new one.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.callback.AuthnCallback.SSLClientCertPassphraseResult;
import org.apache.subversion.javahl.callback.AuthnCallback.SSLServerCertFailures;
import org.apache.subversion.javahl.callback.AuthnCallback.SSLServerCertInfo;
import org.apache.subversion.javahl.callback.AuthnCallback.SSLServerTrustResult;
import org.apache.subversion.javahl.callback.AuthnCallback.UserPasswordResult;
import org.apache.subversion.javahl.callback.AuthnCallback.UsernameResult;
import org.apache.subversion.javahl.callback.TunnelAgent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Authentication prompts for repository access, backed by the stored realm profiles.
 */
public final class RepositoryAuthnCallback implements AuthnPrompts {


    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.repository.authentication");

    /**
     * Read once at class load. It is returned for every username request when the configuration
     * says realm usernames come from the system.
     */
    private static final String osUserName = System.getProperty("user.name");

    public static RepositoryAuthnCallback create(
        @NotNull RepositoryConfiguration profileStore,
        @Nullable AuthnSettings cancelState,
        @Nullable ActionContext2 parentShell,
        @NotNull TunnelAgentFactory tunnelAgentFactory)
    {
        // The adapter wraps cancelState for the prompter, so one cancelled password load makes
        // later resolveCredentials calls return null.
        AuthnSettingsAdapter helper = new AuthnSettingsAdapter(cancelState);
        AuthnPrompter credentialPrompter = new InteractiveAuthnPrompter(helper, parentShell);

        return new RepositoryAuthnCallback(profileStore, credentialPrompter, tunnelAgentFactory, parentShell);
    }


    private final TunnelAgentFactory tunnelAgentFactory;
    private final ActionContext2 parentShell;
    private final RepositoryConfiguration profileStore;
    private final AuthnPrompter credentialPrompter;

    private RepositoryAuthnCallback(
        @NotNull RepositoryConfiguration profileStore,
        @NotNull AuthnPrompter credentialPrompter,
        @NotNull TunnelAgentFactory tunnelAgentFactory,
        @Nullable ActionContext2 parentShell)
    {
        this.profileStore = profileStore;
        this.credentialPrompter = credentialPrompter;
        this.tunnelAgentFactory = tunnelAgentFactory;
        this.parentShell = parentShell;
    }

    /**
     * Returns the system user name when configured, otherwise the username stored for the realm,
     * asking for one only when it is null. The result is never marked for saving. With no context
     * or a cancelled dialog the prompt yields null, and that is what gets stored.
     */
    @Override
    public UsernameResult promptUsername(String realm, boolean maySave) {
        if (LOG.isDebugEnabled())
            LOG.debug("usernamePrompt (realm=" +  realm + ";failed=" + maySave  + ")");

        //
        // Stops concurrent threads from seeing an incomplete profile
        //      being opened or created
        //
        synchronized (AuthRealm.LOCK) {

            //
            // Check the settings to see if we just go ahead and use the users
            // name provided by the (OS or JRE) System.
            //
            if (profileStore.isRealmUsernamesUseSystem())
            {
                if (LOG.isDebugEnabled())
                    LOG.debug("  ... SYSTEM_USER");

                return new UsernameResult(osUserName, false);
            }

            RealmCredentials realm_creds = profileStore.getRealmUsername(realm);

            if (null == realm_creds.getUsername())
            {
                realm_creds.setUsername(this.credentialPrompter.promptClientCertPassphrase(realm));
            }

            String username = realm_creds.getUsername();

            if (LOG.isDebugEnabled())
                LOG.debug("  ... " + username);

            return new UsernameResult(username, false);
        }
    }

    @Override
    public UserPasswordResult promptUserPassword(String realm, String username, boolean maySave) {
        if (LOG.isDebugEnabled())
            LOG.debug("userPasswordPrompt (realm=" + realm + ";username=" + username + ";failed=" + maySave + ")");

        username = StringUtil.normalize(username);

        //
        // Stops concurrent threads from seeing an incomplete profile
        //      being opened or created
        //
        synchronized (AuthRealm.LOCK) {
            AuthRealm profile = profileStore.findProfile(realm, username);

            // Missing or not yet accepted profiles take this path: a new profile is created if
            // needed, credentials come from buildPasswordResult, and only new profiles are saved
            // here.
            if (profile == null || !profile.isAccepted()) {
                boolean newRealm = false;

                if (profile == null) {
                    profile = new AuthRealm(realm, profileStore.getCredentialsContext());
                    profile.addUsername(username);
                    // Not accepted yet, so buildPasswordResult prompts for the username and
                    // password.
                    profile.setAccepted(false);
                    newRealm = true;
                }

                profile.markUsed();
                HitResult result = buildPasswordResult(profile);

                if (LOG.isDebugEnabled())
                    LOG.debug(" ... " + result.second);

                if (newRealm) {
                    LOG.debug(" ... possibly adding new profile");

                    boolean noSet = false;
                    // A same-realm profile whose username equals the new profile's is updated
                    // instead of adding a duplicate. It gets the new password text, is attached to
                    // the credential store when the new password was stored, and is then accepted
                    // and saved.
                    Set<AuthRealm> profiles = profileStore.getProfilesByName(realm);

                    for (AuthRealm profile2 : profiles) {

                        //
                        // reuse an existing profile of this realm with the same
                        // username instead of adding another one
                        //
                        if (Objects.equals(profile.getUsername(), profile2.getUsername())) {
                            noSet = true;
                            LOG.debug(" ... but actually just updating existing profile");

                            profile2.addUsername(username);

                            Passphrase p = profile.getPassword();
                            profile2.getPassword().setText(p.getText());
                            if (p.isStored())
                                profile2.getPassword().storeFrom(CredentialStores.of(parentShell));

                            profile2.setAccepted(true);
                            profile2.markUsed();
                            profileStore.saveProfile(profile2);
                            break;
                        }
                    }

                    if (!noSet) {
                        LOG.debug(" ... and actually adding new profile");
                        profileStore.saveProfile(profile);
                    }
                }

                return (UserPasswordResult) result.first;
            }

            // maySave is logged as failed. When it is true, the profile is marked unaccepted and
            // saved, so buildPasswordResult below prompts again and then re-accepts it in memory.
            profile.setAccepted(!maySave);
            profile.markUsed();
            profileStore.saveProfile(profile);
            HitResult result = buildPasswordResult(profile);

            if (LOG.isDebugEnabled())
                LOG.debug(" ... " + result.second);

            return (UserPasswordResult) result.first;
        }
    }

    @Override
    public SSLServerTrustResult promptServerTrust(
        String realm,
        SSLServerCertFailures failures,
        SSLServerCertInfo certificate,
        boolean maySave)
    {

        if (LOG.isDebugEnabled())
            LOG.debug("sslServerTrustPrompt (realm=" + realm + ";failures=" + failures + ";info=" + certificate
                + ";failed=" + maySave + ")");

        //
        // Stops concurrent threads from seeing an incomplete profile
        //      being opened or created
        //
        synchronized (AuthRealm.LOCK) {

            // The fingerprint bytes become hex text joined by colons, the same form that is
            // compared with and stored as the pinned fingerprint.
            String realFingerprint = StringUtil.formatHex(certificate.getFingerprint(), true, ":");

            List<String> hostnames = certificate.getHostnames();
            String hostname = hostnames != null && hostnames.size() > 0 ? hostnames.get(0) : "<unknown>";

            SslServerTrust cred = this.getServerCertRecord(realm);
            String pinnedFingerprint = cred.getFingerprint();

            // trust the certificate if its fingerprint equals the pinned one
            if (Objects.equals(pinnedFingerprint, realFingerprint)) {
                if (LOG.isDebugEnabled())
                    LOG.debug(" ... accept permanently");

                return SSLServerTrustResult.acceptPermanently();
            }

            // allowPinning is true only for an unknown CA with nothing pinned yet, and it selects
            // the first-time wording. Any other mismatch uses the change warning that shows both
            // fingerprints.
            boolean allowPinning = failures.unknownCA() && pinnedFingerprint == null;

            String text;
            String title;

            if (allowPinning) {
                title = "Confirm server certificate for '" + hostname + "'.";
                text = "The certificate is not issued by a trusted authority. Use the fingerprint to validate the certificate manually:";
                text = text + "\n\n" + realFingerprint;
            }
            else {
                title =	"Confirm server certificate change for '" + hostname + "'.";
                text = "The certificate has changed and is not issued by a trusted authority. This might indicate a possible security breach. If you are not sure, contact your administrator.";
                text = text
                    + "\n\nNew fingerprint:\n\n" + realFingerprint
                    + "\n\nLast confirmed fingerprint:\n\n" + pinnedFingerprint;
            }

            text = ErrorFormatter.wrap(text, 80);
            // On confirmation the new fingerprint is pinned on the record, so a later check
            // against this record accepts the same certificate without asking.
            if (credentialPrompter.promptSslTrust(title, text, !allowPinning)) {
                cred.setFingerprint(realFingerprint);

                if (LOG.isDebugEnabled())
                    LOG.debug(" ... accept permanently");

                return SSLServerTrustResult.acceptPermanently();
            }

            if (LOG.isDebugEnabled())
                LOG.debug(" ... reject");

            return SSLServerTrustResult.reject();
        }
    }

    /**
     * Returns the stored client certificate path while the record is still accepted. Otherwise it
     * asks through the prompter and returns the path entered, or null when there is no context or
     * the dialog is cancelled.
     */
    @Override
    @Nullable
    public ClientCertificate promptClientCert(String realm, boolean failed) {
        if (LOG.isDebugEnabled())
            LOG.debug("sslClientCertPrompt (realm=" + realm + ";failed=" + failed + ")");

        //
        // Stops concurrent threads from seeing an incomplete profile
        //      being opened or created
        //
        synchronized (AuthRealm.LOCK) {
            SslServerTrust pinned = this.getServerCertRecord(realm);

            pinned.setAccepted(pinned.isAccepted() && !failed); // don't reuse previous data after error

            // Loads the certificate passphrase from the credential store first. If loading fails,
            // the prompter marks cancellation and throws AuthCancelledException before any dialog
            // is shown.
            credentialPrompter.getUsername(pinned.getClientCertificatePassword());

            Path path = pinned.getClientCertificate();

            if (path != null && pinned.isAccepted()) {
                if (LOG.isDebugEnabled())
                    LOG.debug(" ... " + path);
                return new ClientCertificate(path, false);
            }

            // The prompter writes the chosen path and passphrase into pinned, which is why the
            // path is read back from the record below.
            HitResult result = credentialPrompter.promptClientCert(pinned);

            if (result == null)
                return null;

            // accept the certificate settings entered in the dialog
            pinned.setAccepted(true);

            // Uses the path just entered in the dialog.
            path = pinned.getClientCertificate();
            if (path != null) {
                if (LOG.isDebugEnabled())
                    LOG.debug(" ... " + path);
                return new ClientCertificate(path, false);
            }

            if (LOG.isDebugEnabled())
                LOG.debug("" + " ... null");

            return null;
        }
    }

    /**
     * Only the record lookup runs under AuthRealm.LOCK. The passphrase returned is the one loaded
     * from the credential store, and this path shows no dialog of its own.
     */
    @Override
    public SSLClientCertPassphraseResult promptClientCertPassphrase(
        String realm,
        boolean maySave)
    {
        if (LOG.isDebugEnabled())
            LOG.debug("sslClientCertPassphrasePrompt (realm=" + realm + ";failed=" + maySave + ")");

        SslServerTrust pinned = this.getServerCertRecord(realm);

        credentialPrompter.getUsername(pinned.getClientCertificatePassword());

        String passphrase = pinned.getClientCertificatePassword().getText();
        return new SSLClientCertPassphraseResult(passphrase, false);
    }

    /**
     * Despite the log text, this only clears the accepted flag of the realm's SSL record. The next
     * promptClientCert therefore shows the dialog instead of reusing the stored path.
     */
    @Override
    public void forgetPassword(String realm) {
        if (LOG.isDebugEnabled())
            LOG.debug("sslClientCertPromptFailed (realm=" + realm + ")");
        SslServerTrust pinned = this.getServerCertRecord(realm);
        pinned.setAccepted(false);
    }

    @Override @NotNull
    public TunnelAgent getTunnelAgent() {
        TunnelAgent ret = this.tunnelAgentFactory.createTunnelAgent(this, this.parentShell);
        return ret;
    }

    /**
     * Returns the stored connection credentials for the given realm.
     */
    @NotNull
    public ServerConfig findCredentials(@NotNull String realm) {
        synchronized (AuthRealm.LOCK) {
            ServerConfig ret = this.profileStore.getSshCredential(realm);
            return ret;
        }
    }

    /**
     * Prompts when the profile is unaccepted or has no username, then accepts it and loads the
     * password; the result pairs the UserPasswordResult with a debug string. The hash is reduced
     * modulo 4095 and made non-negative, so it has at most three hex digits: a hash of -5000 gives
     * -905, abs 905, logged as 389.
     */
    @NotNull
    private HitResult buildPasswordResult(@NotNull final AuthRealm profile) {
        if (!profile.isAccepted() || profile.getUsername() == null) {
            // The returned HitResult is discarded, and the username and password are read from the
            // profile below. A cancelled dialog throws from here.
            credentialPrompter.promptUserPassword(profile, "Please enter username and password to connect to '"
                + profile.getRealm() + "'.");
        }

        profile.setAccepted(true);

        // get the fields used to fill out the result
        String username = profile.getUsername();

        // resolve the password (may be cancelled by the user)
        String password = credentialPrompter.getUsername(profile.getPassword());
        UserPasswordResult ret = new UserPasswordResult(username, password, false);

        // show username and password hash for debugging (to see password changes)
        String debug = "[user=" + username + ", pw-hash=" + Integer.toHexString(Math.abs(password.hashCode() % 4095))
            + "]";

        return new HitResult(ret, debug);
    }

    /**
     * Java monitors are reentrant, so callers that already hold AuthRealm.LOCK simply re-enter it
     * here.
     */
    @NotNull
    private SslServerTrust getServerCertRecord(@NotNull String realm) {
        synchronized (AuthRealm.LOCK) {
            SslServerTrust ret = this.profileStore.getSslCredential(realm);
            return ret;
        }
    }
}
