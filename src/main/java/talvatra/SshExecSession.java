/*
 * Runs one remote command over an authenticated SSH connection and exposes its streams and exit
 * status. launch opens a session and executes the command, closing both session and connection if
 * execution fails. getExitCode blocks until the exit status arrives, and dispose closes both. Each
 * close nulls its field, so closing again does nothing and a later launch fails the null check.
 */
package talvatra;

import com.trilead.ssh2.ChannelCondition;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.Session;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SshExecSession implements ProcessLauncher {

  @Nullable
  private Connection connection;
  @Nullable
  private Session session;

  public SshExecSession(@NotNull Connection connection) {
    this.connection = connection;
  }

  @Override
  public ProcessStreams launch(@NotNull String subsystem) throws IOException {
    // Fails the null check once the connection has been closed by dispose or by a failed launch.
    session = Preconditions.checkNotNull(connection).openSession();

    try {
      session.execCommand(subsystem);
    } catch (IOException e) {
      closeSession();
      closeConnection();
      throw e;
    }

    return new ProcessStreams(
      session.getStdin(),
      session.getStdout(),
      session.getStderr());
  }

  @Override
  public Integer getExitCode() {
    // Waits with no practical time limit. Calling this before launch fails the null check.
    Preconditions.checkNotNull(session).waitForCondition(ChannelCondition.EXIT_STATUS, Long.MAX_VALUE);
    return session.getExitStatus();
  }

  @Override
  public void dispose() {
    closeSession();
    closeConnection();
  }

  private void closeSession() {
    if (session == null) {
      return;
    }

    session.close();
    session = null;
  }

  private void closeConnection() {
    if (connection == null) {
      return;
    }

    connection.close();
    connection = null;
  }

}
