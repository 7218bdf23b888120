/*
 * Pairs a refresh type with a flag that says whether every location should be refreshed.
 * matchesAll is also true when the type is a manual update, whatever the flag says.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class ScopeFilter {
  private final RefreshType scope;
  private final boolean all;

  public ScopeFilter(@NotNull RefreshType scope, boolean all) {
    if (scope == null) {
      throwNullArgument(0);
    }

    this.scope = scope;
    this.all = all;
  }

  @NotNull
  public RefreshType getScope() {
    RefreshType result = this.scope;
    if (result == null) {
      throwNullArgument(1);
    }

    return result;
  }

  public boolean matchesAll() {
    return this.all || this.scope == RefreshType.MANUAL_UPDATE;
  }

  /**
   * Index 1 reports a null return from getScope as an IllegalStateException whose message has no
   * placeholder. Any other index reports a null argument "0" as an IllegalArgumentException.
   */
  private static void throwNullArgument(int index) {
    Object[] args = new Object[1];
    String message;
    switch(index) {
      case 1:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
    }

    switch(index) {
      case 1:
        args = new Object[0];
        break;
      default:
        args[0] = "0";
    }

    message = String.format(message, args);
    RuntimeException exception;
    switch(index) {
      case 1:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
    }

    throw exception;
  }
}
