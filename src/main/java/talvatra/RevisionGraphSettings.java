package talvatra;

/**
 * Holds the revision graph settings.
 */
public final class RevisionGraphSettings
{
  private final SettingsStore settings;


  public RevisionGraphSettings(SettingsStore settings)
  {
    this.settings = settings;
  }

  public boolean isJoinSameLocations()
  {
    // Both settings default to true when nothing is stored.
    return settings.getBoolean("joinSameLocations", true);
  }

  public void setJoinSameLocations(boolean v)
  {
    settings.setBoolean("joinSameLocations", v);
  }


  public boolean isShowDeadTagsAndBranches()
  {
    return settings.getBoolean("showDeadTagsAndBranches", true);
  }

  public void setShowDeadTagsAndBranches(boolean v)
  {
    settings.setBoolean("showDeadTagsAndBranches", v);
  }

  /**
   * Whether the root to build the graph for is asked for; off when nothing is stored.
   */
  public boolean isShowRootSelection()
  {
    return settings.getBoolean("showRootSelection", false);
  }

  public void setShowRootSelection(boolean v)
  {
    settings.setBoolean("showRootSelection", v);
  }

}
