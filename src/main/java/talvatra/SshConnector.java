/*
 * Builds authenticated sshj connections for a host and wraps each successful one in an
 * SshCommandSession. connect loops through prompt, connect and authenticate steps. It asks for
 * credentials when the ServerConfig has not been accepted or its authentication is incomplete, and
 * retries after authentication failures with the last error shown in the prompt. Host keys are
 * checked by KnownHostsVerifier, which calls back into reportReadFailure and reads
 * dialogDisplayer. Without a dialog displayer, nothing can be prompted: credential prompts fail
 * and read errors become notifications. Each attempt gets a new SSHClient, which is closed unless
 * it is handed to the returned session.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.transport.verification.HostKeyVerifier;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.method.AuthKeyboardInteractive;
import net.schmizz.sshj.userauth.method.AuthPassword;
import net.schmizz.sshj.userauth.method.AuthPublickey;
import net.schmizz.sshj.userauth.method.PasswordResponseProvider;

import com.miratra.util.io.PathNames;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SshConnector
  implements SshClientFactory
{
  /**
   * This flag is static, so it is shared by every connector: at most one read-failure dialog shows
   * at a time, however many connections fail.
   */
  private static boolean dialogShown;
  @NotNull
  private final Path knownHostsPath;

  @NotNull
  private final CredentialStore authContext;

  @NotNull
  private final Callback reportSettings;

  @Nullable
  final ActionContext2 dialogDisplayer;

  static
  {
    // Keeps the sshj logging at warnings only, unless the "talvatra.ssh.client" logger is enabled.
    Logger logger = Logger.getLogger( "net.schmizz" );
    if( !LoggerFactory.getLogger( "talvatra.ssh.client" ).isDebugEnabled() )
      logger.setLevel( Level.WARNING );
  }

  public SshConnector( @NotNull Path knownHostsPath, @NotNull CredentialStore authContext, @NotNull Callback reportSettings, @Nullable ActionContext2 dialogDisplayer )
  {
    this.knownHostsPath = knownHostsPath;
    this.authContext = authContext;
    this.reportSettings = reportSettings;
    this.dialogDisplayer = dialogDisplayer;
  }

  @Override
  @NotNull
  @SneakyThrows
  public ProcessLauncher connect( @NotNull String host, int port, @NotNull ServerConfig serverConfig, @NotNull TunnelLogger tunnelLogger )
  {
    String lastError = null;
    boolean confirmed = false;
    while( true )
    {
      // The user is prompted when the config was never accepted and has not been confirmed in this
      // call, or when the credentials are incomplete. After one prompt, confirmed stops a second
      // prompt until a failure clears it.
      if( (!serverConfig.getAccepted() && !confirmed) || !Preconditions.checkNotNull( serverConfig.getAuthentication() ).isComplete() )
      {
        if( !promptCredentials( host, serverConfig, lastError, tunnelLogger ) )
          throw new IOException( "Authentication aborted" );
        confirmed = true;
      }

      tunnelLogger.info( "Connecting to " + host + ":" + port );

      DefaultConfig config = new DefaultConfig();
      // A new client for every attempt, because a client that failed authentication is closed in
      // the finally below.
      SSHClient sshClient = new SSHClient( config );

      sshClient.addHostKeyVerifier( createHostKeyVerifier( knownHostsPath, tunnelLogger ) );
      // The timeouts are scaled by 1000 into the milliseconds that sshj expects.
      sshClient.setConnectTimeout( connectTimeout.getValue() * 1000 );
      sshClient.setTimeout( readTimeout.getValue() * 1000 );

      // The host key is checked during connect, so a rejected key throws from here, before the try
      // below, and leaves the loop through SneakyThrows.
      sshClient.connect( host, port );

      boolean success = false; // If we succeeded, we don't close it. It will.
      try
      {
        String loginName = serverConfig.getLoginName();
        Authentication authentication = serverConfig.getAuthentication();
        if( loginName == null || authentication == null )
        {
          // Missing login name or authentication: clearing both flags forces a prompt on the next
          // pass; the finally closes this client.
          serverConfig.setAccepted( false );
          confirmed = false;
          continue;
        }

        if( !authentication.accepts( authContext ) )
          throw new IOException( "Authentication cancelled" );

        HitResult<String, String> repoName = null;

        // For this domain the typed login name is really a repository name, which goes to the
        // server in the REPO_NAME environment variable while the login itself uses "svn".
        if( host.endsWith( ".assembla.com" ) && !loginName.equals( "svn" ) )
        {
          // Decodes a percent-encoded caret in either case, so "team%5Erepo" becomes "team^repo".
          String fixedLoginName = loginName.replace( "%5E", "^" ).replace( "%5e", "^" );
          repoName = new HitResult<>( "REPO_NAME", fixedLoginName );

          String message = "assembla.com: using login name '" + fixedLoginName + "' as REPO_NAME and 'svn' as login name";
          tunnelLogger.debug( message );

          loginName = "svn";
        }

        try
        {
          if( authentication instanceof PrivateKeyAuthentication )
          {
            PrivateKeyAuthentication privateKey = (PrivateKeyAuthentication)authentication;
            Path privateKeyFile = privateKey.getKeyFile();
            String passphrase = privateKey.getPassphrase().getText();

            String fullPath = PathNames.toAbsoluteString( privateKeyFile );

            KeyProvider keyProvider = sshClient.loadKeys( fullPath, passphrase );

            // Asking for the public key makes the provider parse the file now, so a bad file or
            // passphrase fails inside the IOException handler below.
            keyProvider.getPublic();
            boolean debugEnabled = tunnelLogger.isDebugEnabled();
            // The login name is masked unless debug is on; since debug() logs only when debug is
            // enabled, this mainly guards the text itself.
            tunnelLogger.debug( "login as '" + ( debugEnabled ? loginName : "<hidden>" ) + "' at " + host + ":" + port + " using the private key file " + fullPath );

            sshClient.auth( loginName, new AuthPublickey( keyProvider ) );
          }
          else
          {
            if( !( authentication instanceof PasswordAuthentication ) )
              throw new CacheException2( "unexpected authentication " + Describer.describe( authentication ) );

            PasswordAuthentication passwordAuthentication = (PasswordAuthentication)authentication;
            String password = passwordAuthentication.getPassword().getText();

            boolean debugEnabled = tunnelLogger.isDebugEnabled();
            tunnelLogger.debug( "login as '" + ( debugEnabled ? loginName : "<hidden>" ) + "' at " + host + ":" + port + " using password" );

            // The finder is offered to both password and keyboard-interactive auth, so servers
            // that allow only one of these still get the stored password.
            StoredPasswordFinder passwordFinder = new StoredPasswordFinder( this, password );
            sshClient.auth( loginName,
              new AuthPassword( passwordFinder ),
              new AuthKeyboardInteractive( new PasswordResponseProvider( passwordFinder ) )
            );
          }
        }
        catch( IOException e )
        {
          tunnelLogger.warn( "could not authenticate, trying again", e );
          // An IOException means the credentials were refused, so accepted and confirmed are
          // cleared to force a new prompt that shows lastError.
          serverConfig.setAccepted( false );

          Collection<String> strings = sshClient.getUserAuth().getAllowedMethods();
          for( String allowedMethod : strings )
            tunnelLogger.debug( "allowedMethod = " + allowedMethod );

          confirmed = false;
          lastError = e.getMessage();
          continue;
        }
        catch( IllegalStateException e )
        {
          // Unlike an IOException, this keeps the accepted and confirmed flags, so the next pass
          // reconnects without prompting unless the credentials are incomplete.
          tunnelLogger.warn( "could not authenticate, trying again", e );
          lastError = e.getMessage();
          continue;
        }

        tunnelLogger.info( "login succeeded" );
        serverConfig.setAccepted( true );

        synchronized( this )
        {
          success = true;
        }

        SshCommandSession session = new SshCommandSession( sshClient, repoName, tunnelLogger );
        return session;
      }
      finally
      {
        // Closes the client on every exit except success: continue, a thrown exception, or a bad
        // authentication type. After success the returned session owns the client and closes it in
        // dispose.
        if( !success )
          sshClient.close();
      }
    }
  }

  private HostKeyVerifier createHostKeyVerifier( Path knownHostsPath, @NotNull TunnelLogger log )
  {
    return new KnownHostsVerifier( this, knownHostsPath, log );
  }

  final void reportReadFailure( Path knownHostsPath, Exception e, @NotNull TunnelLogger log )
  {
    log.error( "could not read " + PathNames.toAbsoluteString( knownHostsPath ), e );

    String title = "Could not read " + PathNames.getName( knownHostsPath ) + ".";
    String content = "The file " + FileLabels.label( knownHostsPath ) + " could not be read. Cause: " + e.getMessage();

    // With a displayer, a dialog is queued on the UI thread; without one, a notification is
    // posted.
    if( dialogDisplayer != null )
    {
      ApplicationContext.runLater( () -> {
        // The check and set both run on the UI thread, and the dialog callback clears the flag, so
        // a later failure can show a new dialog once this one is closed.
        if( dialogShown )
          return;
        dialogShown = true;

        DialogCallback callback = ( result ) -> dialogShown = false;

        VerificationDialog.create( null, "SSH Server Verification", title, content, false, dialogDisplayer )
          .setCallback( callback );
      } );
    }
    else
    {
      new KnownHostsReadError( this, "known-hosts-failed-to-read", null, title, NotificationType.ERROR, null, true, reportSettings, content ).activate();
    }
  }

  private boolean promptCredentials( @NotNull String host, @NotNull ServerConfig serverConfig, @Nullable String message, @NotNull TunnelLogger log )
  {
    if( dialogDisplayer == null )
    {
      log.info( "Can't ask for credentials without a dialog displayer." );
      return false;
    }
    // Returns whether the user completed the credentials page; false makes connect throw
    // "Authentication aborted".
    return DialogRunner.show( () -> new SshCredentialsPage( host, null, serverConfig, true, true, message, dialogDisplayer ) );
  }
}
