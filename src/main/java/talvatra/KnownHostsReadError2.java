/*
 * A notification raised when the SSH known-hosts file cannot be read. It keeps the file path, the
 * exception and the connector that raised it. addActions writes a sentence into the given menu
 * naming the formatted path and the exception's message.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathFormatter;
import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;

class KnownHostsReadError2 extends Notification {

  final Path path;
  final Exception cause;
  final SshConnectorImpl connector;

  KnownHostsReadError2(SshConnectorImpl connector, String id, String information, String text, NotificationType severity, NotificationList domain, boolean requiresConfirmation, Callback owner, Path path, Exception cause) {
    super(id, information, text, severity, domain, requiresConfirmation, owner);
    this.connector = connector;
    this.path = path;
    this.cause = cause;
  }

  @Override
  public void addActions(@NotNull Menu2 text) {
    text.append("The file ");
    text.append(PathFormatter.getInstance().format(PathNames.toPathString(this.path)));
    // A cause whose getMessage() returns null appears as the word "null", through string
    // concatenation.
    text.append(" could not be read. Cause: " + this.cause.getMessage());
  }
}
