/*
 * Task run by the shell integration page's button. execute opens StatusCacheConfiguration with the
 * executor, the owner and the refresh settings most recently given to setCacheSettings. Its name
 * is the localized status cache title.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

final class StatusCacheTask extends AbstractProgressTask
{
  private final ActionContext2 owner;
  private final Executor executor;
  /**
   * Null until setCacheSettings is called, which ShellIntegrationPanel.loadSettings does.
   */
  private RefreshSettings cacheSettings;
  
  public StatusCacheTask(@NotNull Executor executor_, @NotNull ActionContext2 owner_)
  {
    executor = executor_;
    owner = owner_;
    
    setName(StatusCacheTexts.getTitle());
  }
  
  @Override
  protected void execute()
  {
    // Uses whatever settings were set last, so a run before loadSettings passes null.
    StatusCacheConfiguration.open(cacheSettings, executor, owner);
  }
  
  public void setCacheSettings(RefreshSettings cacheSettings_)
  {
    cacheSettings = cacheSettings_;
  }
}
