/*
 * Fixed set of four refresh kinds, compared by identity because the constructor is private; the
 * label only feeds toString.
 */
package talvatra;

public final class RefreshType {
  public static final RefreshType MANUAL_UPDATE = new RefreshType("update-manual");
  public static final RefreshType FORCED_UPDATE = new RefreshType("update-forced");
  public static final RefreshType AUTO_UPDATE = new RefreshType("update-auto");
  public static final RefreshType LOAD_ONLY = new RefreshType("load-only");

  private final String label;

  private RefreshType(String label) {
    this.label = label;
  }

  public String toString() {
    return label;
  }
}
