/*
 * Static English text for the status cache configuration. Only getTitle localizes its text; the
 * other methods return literals unchanged.
 */
package talvatra;

public class StatusCacheTexts
{
  /**
   * StatusCacheTask uses this localized text as its name.
   */
  public static String getTitle()
  {
    return Strings.localize(getConfigureLabel());
  }
  
  public static String getClearDescription()
  {
    return "Clear all cached status information";
  }
  
  public static String getConfigureLabel()
  {
    return "Configure Status Cache";
  }
  
  public static String getStatusCacheLabel()
  {
    return "Status Cache";
  }
  
  /**
   * Confirmation question for saving with no cache root paths selected.
   */
  public static String getNoRootsMessage()
  {
    return "You have selected no Cache Root paths. Do you actually want to cache no status information?";
  }
  
  public static String getNoServiceWarning()
  {
    return "If you don't want to use a Status Cache, you should consider to stop the background process (service) permanently.";
  }
  
  public static String getContinueLabel()
  {
    return "Continue";
  }
  
  /**
   * Confirmation question before clearing the cache, paired with the warning text below.
   */
  public static String getConfirmClearQuestion()
  {
    return "Do you really want to clear all cached Status information?";
  }
  
  public static String getClearWarning()
  {
    return "Clearing the Status information should not be necessary for normal operation. Make sure that no other processes (TalvaTra, Windows Explorer, etc.) are currently accessing the Status Cache.";
  }
  
  public static String getClearLabel()
  {
    return "Clear";
  }
  
  /**
   * Message text for when no running status cache is found, paired with the start hint below.
   */
  public static String getNoCacheFoundMessage()
  {
    return "No running Status Cache could be found.";
  }
  
  public static String getStartServiceHint()
  {
    return "Please make sure that the corresponding service or background process is running.";
  }
}
