package talvatra;

/**
 * Interface for a class that provides an error message.
 */
public interface ErrorMessageProvider {
  /**
   * Returns the text shown to the user for an error.
   */
  String getMessageText();
}
