/*
 * Error text from any Throwable: its message, or the fully qualified class name when the message
 * is null.
 */
package talvatra;

public class ThrowableMessage implements ErrorMessageProvider {
  private final Throwable throwable;

  public ThrowableMessage(Throwable throwable) {
    this.throwable = throwable;
  }

  @Override
  public String getMessageText() {
    final String message = throwable.getMessage();
    return message != null ? message : throwable.getClass().getName();
  }
}
