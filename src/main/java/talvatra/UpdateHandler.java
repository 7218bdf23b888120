package talvatra;

/**
 * Handler for {@link UpdateReporter#report(boolean, talvatra.UpdateHandler)}.
 */
public interface UpdateHandler {

  /**
   * Called once per reported path, in NodeFilter.COMPARATOR.
   */
  void handleUpdate(UpdateInfo info);

}
