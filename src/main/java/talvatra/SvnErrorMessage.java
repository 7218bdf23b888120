/*
 * Builds user-facing text from a SubversionException. For a ClientException the chained error
 * messages are joined one per line; otherwise the exception's own message is used. The same text
 * is split at the "with output:" marker to separate hook output, and access-denied errors are
 * recognised by error code together with wording.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

/**
 * Extension to provide additional info for an SVN-specific error.
 */
public class SvnErrorMessage implements ErrorMessageProvider {
  private final SubversionException exception;

  public static SvnErrorMessage of(SubversionException exception) {
    return new SvnErrorMessage(exception);
  }

  @Nullable
  public static String joinMessages(@Nullable List messages) {
    if (messages == null || messages.size() == 0) {
      return null;
    }

    final StringBuilder buffer = new StringBuilder();

    for (Object message1 : messages) {
      final ClientException.ErrorMessage message = (ClientException.ErrorMessage) message1;
      if (buffer.length() > 0) {
        buffer.append("\n");
      }

      buffer.append(message.getMessage());
    }

    if (buffer.length() == 0) {
      return ((ClientException.ErrorMessage) messages.get(0)).getMessage();
    }
    return buffer.toString();
  }

  public SvnErrorMessage(SubversionException exception) {
    this.exception = exception;
  }

  @Override
  public String getMessageText() {
    // Non-client exceptions, and client exceptions without chained messages, fall back to the
    // exception message.
    String message = joinMessages(getAllMessages2(exception));
    if (message == null) {
      message = exception.getMessage();
    }
    return message;
  }

  public HookInfo splitOutput() {
    final String message = getMessageText();
    if (message == null) {
      return null;
    }

    // Example: "hook failed with output: no" splits into the output "no" and the message "hook
    // failed with output:", which keeps the marker.
    final int index = message.indexOf("with output:");
    if (index == -1) {
      return null;
    }

    final String output = message.substring(index + "with output:".length()).trim();
    final String simpleMessage = message.substring(0, index + "with output:".length()).trim();
    return new HookInfo(output, simpleMessage);
  }

  public boolean isAccessDenied() {
    final List allMessages = getAllMessages2(exception);
    if (allMessages == null || allMessages.isEmpty()) {
      // Without chained messages, the top-level message is checked by its wording alone.
      return containsAccessDenied(exception.getMessage());
    }

    for (Object obj : allMessages) {
      final ClientException.ErrorMessage message = (ClientException.ErrorMessage) obj;

      // A chained message counts only if it has code 720005 and also mentions both words.
      if (message.getCode() != 720005 || !containsAccessDenied(message.getMessage())) {
        continue;
      }

      return true;
    }
    return false;
  }

  private boolean containsAccessDenied(String message) {
    if (message != null) {
      // Case-insensitive; "access" and "denied" may appear anywhere and in any order.
      message = message.toLowerCase();
      if (message.contains("access") && message.contains("denied")) {
        return true;
      }
    }
    return false;
  }

  private static List getAllMessages2(SubversionException se) {
    return se instanceof ClientException ?
        ((ClientException) se).getAllMessages() :
        Collections.emptyList();
  }
}
