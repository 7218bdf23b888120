/*
 * Opens authenticated SSH connections using a known-hosts file, a credential store and optional
 * dialogs. connect loads the known hosts and builds a host-key verifier that can ask the user and
 * save keys. It then loops: ask for credentials when needed, open a new connection, try
 * public-key, password or keyboard-interactive authentication, and prompt again after a failure. A
 * successful connection is handed to SshExecSession; a connection not handed over is closed in a
 * finally block. Without a dialog parent no prompts appear, so missing credentials abort and new
 * or changed host keys are rejected.
 */
package talvatra;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SshConnectorImpl implements SshClientFactory {

  @NotNull
  private final Path knownHostsPath;
  @NotNull
  private final CredentialStore credentialStore;
  @NotNull
  private final Callback noticeOwner;
  /**
   * Null means no credential prompts, no error dialogs and no host-key confirmations.
   */
  @Nullable
  private final ActionContext2 dialogParent;

  public SshConnectorImpl(@NotNull Path knownHostsPath, @NotNull CredentialStore credentialStore,
                          @NotNull Callback noticeOwner, @Nullable ActionContext2 dialogParent) {
    this.knownHostsPath = knownHostsPath;
    this.credentialStore = credentialStore;
    this.noticeOwner = noticeOwner;
    this.dialogParent = dialogParent;
  }

  @NotNull
  @Override
  public ProcessLauncher connect(@NotNull String host, int port, @NotNull ServerConfig serverConfig, @NotNull TunnelLogger logger) throws IOException {
    // Known hosts are reread from disk on every connect call, so keys saved by an earlier call are
    // seen.
    KnownHosts knownHosts = readKnownHosts(knownHostsPath, logger);
    ServerHostKeyVerifier hostKeyVerifier = createHostKeyVerifier(knownHosts, knownHostsPath, logger, dialogParent);
    SshAlgorithmResolver algorithmResolver = SshAlgorithmResolver.getDefault();

    // Both survive loop passes. retryCount says whether the current credentials still have an
    // attempt left without prompting. cause carries the last translated authentication error into
    // the credentials dialog.
    int retryCount = 0;
    String cause = null;
    while (true) {
      // Prompt when the config is not accepted and no attempt is left, or when its authentication
      // is incomplete. Trace: an unaccepted config with retryCount 0 prompts, and retryCount
      // becomes 1. A failed attempt lowers it to 0 and clears accepted, so the next pass prompts
      // again. An accepted config with complete authentication connects without asking.
      if (!serverConfig.getAccepted() && retryCount <= 0 || !Preconditions.checkNotNull(serverConfig.getAuthentication()).isComplete()) {
        if (!askCredentials(host, serverConfig, cause, logger)) {
          throw new IOException("Authentication aborted");
        }
        retryCount = 1;
      }

      logger.info("Connecting to " + host + ":" + port);
      String user = Preconditions.checkNotNull(serverConfig.getLoginName());

      // Each pass opens a new Connection; the finally block closes the previous one unless it was
      // handed on.
      Connection connection = new Connection(host, port);
      AlgorithmSpec algorithms = algorithmResolver.resolve(user, host, port);
      connectTo(algorithms, connection, hostKeyVerifier, logger, dialogParent);

      // The server's remaining methods for this user decide which attempts below are made.
      Set<String> authMethods = new HashSet<String>(Arrays.asList(connection.getRemainingAuthMethods(user)));
      logger.info("Authentication methods: ");
      for (String method : authMethods) {
        logger.info(" " + method);
      }

      boolean connectionClaimed = false;
      try {
        // keyboard-interactive alone counts as password support, because the password is fed to
        // its prompt.
        boolean passwordSupport = authMethods.contains("password") || authMethods.contains("keyboard-interactive");
        boolean pkSupport = authMethods.contains("publickey");
        if (!pkSupport && !passwordSupport) {
          if (dialogParent != null) {
            Dialogs.showError(null,
                              "SSH Client",
                              "Could not authenticate to " + host + ".",
                              "The SSH server does not support public-key nor password authentication.",
                              false,
                              dialogParent);
          }
          throw new IOException("No supported authentication method found.");
        }

        String vicinity = host + ":" + port;
        Authentication authentication = serverConfig.getAuthentication();
        // No authentication configured: clear accepted and reset retryCount so the next pass
        // prompts. continue still runs the finally block, which closes this connection.
        if (authentication == null) {
          serverConfig.setAccepted(false);
          retryCount = 0;
          continue;
        }

        // A false result from accepts(credentialStore) ends connect with an IOException instead of
        // prompting again.
        if (!authentication.accepts(credentialStore)) {
          throw new IOException("Authentication cancelled.");
        }

        boolean authenticated = false;
        try {
          // A private key is tried only when the server offers publickey and the configuration is
          // key based.
          if (authMethods.contains("publickey") && authentication instanceof PrivateKeyAuthentication) {
            PrivateKeyAuthentication privateKey = (PrivateKeyAuthentication)authentication;
            Passphrase passphrase = privateKey.getPassphrase();
            logger.debug("Authenticating as '" + (logger.isDebugEnabled() ? user : "<hidden>") + "' at '" + vicinity + "', with private key " + privateKey.getKeyFile() +
                         ".");

            authenticated = connection.authenticateWithPublicKey(user, privateKey.getKeyFile().toFile(), passphrase.getText());
          }

          // Password configurations try the plain password method when it is offered. While still
          // unauthenticated, they then try keyboard-interactive without checking whether the
          // server listed it.
          if (authentication instanceof PasswordAuthentication) {
            PasswordAuthentication passwordAuthentication = (PasswordAuthentication)authentication;
            Passphrase password = passwordAuthentication.getPassword();

            if (authMethods.contains("password")) {
              logger.debug("Authenticating as '" + (logger.isDebugEnabled() ? user : "<hidden>") + "' at '" + vicinity + "', with password.");
              authenticated = connection.authenticateWithPassword(user, password.getText());
            }
            if (!authenticated) {
              logger.debug("Authenticating as '" + (logger.isDebugEnabled() ? user : "<hidden>") + "' at '" + vicinity + "', keyboard-interactive.");
              // Answers a single prompt with the password, anything else with no responses.
              authenticated = connection.authenticateWithKeyboardInteractive(user,
                (name, instruction, numPrompts, prompts, echo) -> prompts.length == 1 ? new String[]{password.getText()} : new String[0]);
            }
          }
        } catch (IOException e) {
          // An I/O error here is logged, and its translated message becomes the cause shown at the
          // next prompt. The attempt then counts as a rejection.
          logger.error(e.getMessage(), e);
          cause = ExceptionTranslator.translate(e).getMessage();
        }

        // Failure: clear accepted, use up the attempt and loop. The finally block closes this
        // connection.
        if (!authenticated) {
          logger.warn("could not authenticate, trying again", null);
          serverConfig.setAccepted(false);
          retryCount--;
          continue;
        }

        // Marking the config accepted lets later calls connect without prompting while its
        // authentication stays complete.
        serverConfig.setAccepted(true);
        // Set before returning so the finally block leaves the connection open for the session
        // that now owns it.
        synchronized (this) {
          connectionClaimed = true;
        }
        return new SshExecSession(connection);
      } finally {
        if (!connectionClaimed) {
          connection.close();
        }
      }
    }
  }

  /**
   * Returns false when there is no dialog parent. Otherwise it returns the result of showing an
   * SshCredentialsPage for this host with the last error message.
   */
  private boolean askCredentials(@NotNull String host, @NotNull ServerConfig serverConfig, @Nullable String cause, @NotNull TunnelLogger logger) {
    if (dialogParent == null) {
      logger.info("Can't ask for credentials without a dialog displayer.");
      return false;
    }

    return DialogRunner.show(() -> new SshCredentialsPage(host, null, serverConfig, true, true, cause, dialogParent));
  }

  /**
   * A missing file yields an empty KnownHosts, so every host key counts as new. Read errors and
   * StringIndexOutOfBoundsException are logged and raised as a warning notification whose id
   * carries the current time in seconds. KnownHosts is still returned so connecting continues.
   */
  private KnownHosts readKnownHosts(Path knownHostsPath, TunnelLogger logger) {
    KnownHosts knownHosts = new KnownHosts();
    if (Files.exists(knownHostsPath)) {
      try {
        knownHosts.addHostkeys(knownHostsPath.toFile());
      } catch (IOException | StringIndexOutOfBoundsException e) {
        logger.error("could not read known host file", e);
        new KnownHostsReadError2(this,
                                 "known-hosts-" + System.currentTimeMillis() / 1000,
                                 null,
                                 "Could not read " + PathNames.toDisplayString(knownHostsPath) + ".",
                                 NotificationType.WARNING,
                                 null,
                                 true,
                                 noticeOwner,
                                 knownHostsPath, e).activate();
      }
    }
    return knownHosts;
  }

  @NotNull
  private ServerHostKeyVerifier createHostKeyVerifier(final KnownHosts knownHosts, final Path knownHostsPath, final TunnelLogger logger, @Nullable final ActionContext2 dialogParent) {
    ServerHostKeyVerifier result = new ServerHostKeyVerifier() {
      @Override
      public boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws Exception {
        int verification = knownHosts.verifyHostkey(hostname, serverHostKeyAlgorithm, serverHostKey);
        boolean shown;
        // An OK key passes at once and any unknown result code throws. For new or changed keys,
        // shown is true when the key is new and false when it has changed, and it is passed to the
        // confirmation dialog.
        switch (verification) {
          case KnownHosts.HOSTKEY_IS_OK:
            return true;

          case KnownHosts.HOSTKEY_IS_NEW:
            shown = true;
            break;

          case KnownHosts.HOSTKEY_HAS_CHANGED:
            shown = false;
            break;

          default:
            throw new IllegalStateException("Unknown verification result: " + verification);
        }

        boolean result = false;
        // Without a dialog parent, new and changed keys are rejected.
        if (dialogParent != null) {
          final String fingerprint = KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey);
          // The confirmation dialog runs through callInUi, and the verifier blocks until it
          // returns.
          if (ApplicationContext.callInUi(() -> HostKeyDialog.confirm(hostname, port, serverHostKeyAlgorithm, fingerprint, shown, dialogParent))) {
            // An accepted key is added in memory under a hashed, lower-cased host name, then
            // appended to the file, creating its directory if needed. A write failure is only
            // logged and the key stays accepted for this connection.
            String hashedHost = KnownHosts.createHashedHostname(hostname.toLowerCase());
            knownHosts.addHostkey(new String[]{hashedHost}, serverHostKeyAlgorithm, serverHostKey);
            try {
              Path knownHostsDir = knownHostsPath.getParent();
              if (!Files.exists(knownHostsDir) && !PathNames.createDirectories(knownHostsDir)) {
                throw new IOException("Could not create directory " + PathNames.toPathString(knownHostsDir));
              }
              KnownHosts.addHostkeyToFile(knownHostsPath.toFile(), new String[]{hashedHost}, serverHostKeyAlgorithm, serverHostKey);
            } catch (IOException e) {
              logger.error("error writing known hosts file", e);
            }
            result = true;
          } else {
            // A declined key is logged with its fingerprint, and the verifier returns false.
            logger.error("invalid host key (" + serverHostKeyAlgorithm + ") " + fingerprint, null);
          }
        }
        return result;
      }
    };
    return result;
  }

  private void connectTo(AlgorithmSpec algorithmSpec, Connection connection, ServerHostKeyVerifier verifier, TunnelLogger logger, @Nullable ActionContext2 dialogParent) throws IOException {
    List algorithms = algorithmSpec.getAlgorithms();
    try {
      // An invalid algorithm list is only logged, and connecting proceeds regardless.
      connection.setServerHostKeyAlgorithms((String[])algorithms.toArray(new String[0]));
    } catch (IllegalArgumentException e) {
      logger.warn("Requested algorithms are not valid: " + algorithms + " (" + e.getMessage() + ")", null);
    }

    try {
      // Connect and read timeouts come from settings in seconds converted to milliseconds, so a
      // setting of 15 gives 15000. The last argument is fixed at 60000 ms.
      connection.connect(verifier,
                         SshConnectTimeout.getSeconds() * 1000,
                         SshReadTimeout.getSeconds() * 1000,
                         60 * 1000);
    } catch (IOException e) {
      // An unknown host shows a dialog when a dialog parent exists; the exception is rethrown in
      // every case.
      if (e.getCause() instanceof UnknownHostException && dialogParent != null) {
        Dialogs.showError(null, "SSH Client",
                          "The SSH server '" + connection.getHostname() + "' could not be found.",
                          "Check that the computer is connected to the network and your provided the correct server name.", false,
                          dialogParent);
      }
      throw e;
    }

    // The server version string is decoded as UTF-8 and used only for logging.
    byte[] serverVersionString = connection.getVersionInfo().getServerString();
    logger.info("connected to " + (serverVersionString != null ? "server version " + new String(serverVersionString, StandardCharsets.UTF_8) : "unknown server"));
  }

}
