/*
 * Runs one remote command over an authenticated SSHClient and exposes it as a process with stdin,
 * stdout and stderr streams. The caller must call launch before getExitCode. This object owns the
 * client and the session, and dispose closes the session first and then the client. If launch
 * fails with a connection or transport error, it closes both before rethrowing. The stdin wrapper
 * reaches back into client and session to send EOF, so both must still be open when stdin is
 * closed.
 */
package talvatra;

import java.io.IOException;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.ConnectionException;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.transport.TransportException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SshCommandSession
  implements ProcessLauncher
{
  private final TunnelLogger log;

  @Nullable
  SSHClient client;

  @Nullable
  Session session;

  private Session.Command command;
  private final HitResult<String, String> repoName;

  public SshCommandSession( @NotNull SSHClient client, @Nullable HitResult<String, String> repoName, @NotNull TunnelLogger log )
  {
    this.log = log;
    this.client = client;
    this.repoName = repoName;
  }

  @Override
  public ProcessStreams launch( @NotNull String cmd ) throws IOException
  {
    try
    {
      // Each launch opens a new session on the shared client and stores it in the field, where
      // dispose and the stdin wrapper later find it.
      session = Preconditions.checkNotNull( client ).startSession();

      // The environment variable must be set before exec, because the server reads the environment
      // when the command starts.
      if( repoName != null )
        session.setEnvVar( repoName.first, repoName.second );

      command = session.exec( cmd );
    }
    catch( ConnectionException | TransportException e )
    {
      // Closing here means a failed launch leaves no open connection behind; the caller still sees
      // the original exception.
      closeSession();
      closeClient();
      throw e;
    }

    // Only stdin is wrapped, so closing it sends CHANNEL_EOF and the remote command sees end of
    // input.
    ChannelEofOutputStream stdin = new ChannelEofOutputStream( this, command.getOutputStream() );
    return new ProcessStreams( stdin, command.getInputStream(), command.getErrorStream() );
  }

  @Override
  public Integer getExitCode()
  {
    Integer exitStatus = command.getExitStatus();

    // Polls every 0.1 seconds until the server reports an exit status, logging each wait.
    while( exitStatus == null )
    {
      log.info( "waiting for exit status" );
      Sleeper.sleep( 0.1 );

      exitStatus = command.getExitStatus();
    }
    
    return exitStatus;
  }

  @Override
  public void dispose()
  {
    closeSession();
    closeClient();
  }

  private void closeSession()
  {
    if( session == null )
      return;
    
    try
    {
      session.close();
    }
    catch( IOException ignore )
    {
    }
    // Nulling the field makes a second close a no-op, so dispose after a failed launch is
    // harmless.
    session = null;
  }

  private void closeClient()
  {
    if( client == null )
      return;
    
    try
    {
      client.close();
    }
    catch( IOException ignore )
    {
    }
    client = null;
  }
}
