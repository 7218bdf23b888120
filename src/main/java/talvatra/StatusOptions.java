/*
 * Immutable set of three status-report flags; DEFAULT has all three off.
 */
package talvatra;

/**
 * Meta data for a status report.
 */
public class StatusOptions {

  public static final StatusOptions DEFAULT = new StatusOptions(false, false, false);

  private final boolean detailed;
  private final boolean showUnversioned;
  private final boolean showIgnored;

  public StatusOptions(boolean detailed, boolean showUnversioned, boolean showIgnored) {
    this.detailed = detailed;
    this.showUnversioned = showUnversioned;
    this.showIgnored = showIgnored;
  }

  public boolean isDetailed() {
    return detailed;
  }

  public boolean isShowUnversioned() {
    return showUnversioned;
  }

  public boolean isShowIgnored() {
    return showIgnored;
  }

  /**
   * True when either unversioned or ignored entries are requested; the detailed flag plays no
   * part, so DEFAULT gives false.
   */
  public boolean isAnyExtra() {
    return showUnversioned || showIgnored;
  }

}
