/*
 * Opens string arguments with BrowserLauncher and ignores all other argument types; defaultHandler
 * holds a separate LinkActions instance.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class StringArgumentHandler implements ArgumentAcceptor
{
  public static final ArgumentHandler defaultHandler = new LinkActions();

  @Override
  public void accept(@NotNull Object argument)
  {
    if (argument instanceof String)
    {
      BrowserLauncher.open((String) argument);
    }
  }
}
