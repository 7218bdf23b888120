/*
 * Represents one branch or tag location in the branch graph: its URL, optional mapping info,
 * display base name and the revision whose log entry deleted it. The revision is the only mutable
 * field; BranchGraph sets it while building, only when it is still unset. Once set, the revision
 * turns the full name into base@(revision-1). Through the Named and Attribute views every location
 * reports visible, enabled, not hidden and not excluded, and is plain-styled only when built as a
 * tag.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionNode3 implements Named, RevisionNodeInfo, Attribute {
  private final SvnUrl url;
  /**
   * True only for mapped TAG locations; makes getStyle and signMode return plain.
   */
  private final boolean plainMode;
  /**
   * True when this URL equals the URL the graph was opened for.
   */
  private final boolean sameAsRoot;
  private final LocationInfo nodeInfo;
  private final String baseName;
  /**
   * Display path from BranchGraph.describeChange, or null when it matches the invocation path.
   */
  private final String path;
  /**
   * The mapped alias (or trunk) for mapped locations; null otherwise.
   */
  private final String label;
  /**
   * Null while no deleting log entry has been found for this location.
   */
  private Long revision;

  public RevisionNode3(@NotNull SvnUrl url, @Nullable LocationInfo nodeInfo, @NotNull String baseName, @Nullable String path, @Nullable String label, boolean plainMode, boolean sameAsRoot) {
    if (url == null) {
      reportNull(0);
    }

    if (baseName == null) {
      reportNull(1);
    }

    this.nodeInfo = nodeInfo;
    this.baseName = baseName;
    this.path = path;
    this.label = label;
    this.url = url;
    this.plainMode = plainMode;
    this.sameAsRoot = sameAsRoot;
  }

  @Override
  @NotNull
  public String getFullName() {
    return formatName(this.baseName, this.revision);
  }

  @Override
  public boolean isExcluded() {
    return false;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  @Nullable
  public SignMode getStyle() {
    // BranchGroups files a location under Tags exactly when this is non-null.
    return this.plainMode ? SignMode.plain : null;
  }

  @NotNull
  public String getUrlString() {
    String urlString = this.url.getUrl();
    if (urlString == null) {
      reportNull(2);
    }

    return urlString;
  }

  @Override
  public String toString() {
    return this.url.toString();
  }

  @Override
  public String name() {
    return this.getFullName();
  }

  @Override
  public Long getRevision() {
    return this.revision;
  }

  @Override
  public LocationInfo getNodeInfo() {
    return this.nodeInfo;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  /**
   * As the label of a row, a location is drawn active while it is visible.
   */
  @Override
  public boolean enabled() {
    return this.isVisible();
  }

  @Override
  public boolean isDark() {
    return this.isHidden();
  }

  /**
   * The label's style is the location's: plain for a tag, none for a branch.
   */
  @Override
  public SignMode signMode() {
    return this.getStyle();
  }

  /**
   * Adds nothing to the output.
   */
  @Override
  public void visit(@NotNull Menu2 output) {
    if (output == null) {
      reportNull(3);
    }

  }

  public String getPath() {
    return this.path;
  }

  public String getLabel() {
    return this.label;
  }

  public SvnUrl getUrl() {
    return this.url;
  }

  void setRevision(Long revision) {
    this.revision = revision;
  }

  @NotNull
  private static String formatName(String baseName, Long revision) {
    if (revision == null) {
      if (baseName == null) {
        reportNull(4);
      }

      return baseName;
    } else {
      // One less than the deletion revision; base name feature with revision 120 gives
      // feature@119.
      String name = baseName + "@" + (revision - 1L);
      if (name == null) {
        reportNull(5);
      }

      return name;
    }
  }

  /**
   * Cases 2, 4 and 5 guard return values and throw IllegalStateException; the others guard
   * arguments and throw IllegalArgumentException.
   */
  private static void reportNull(int i) {
    String message;
    switch(i) {
      case 2:
      case 4:
      case 5:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
        break;
    }

    int size;
    switch(i) {
      case 2:
      case 4:
      case 5:
        size = 0;
        break;
      default:
        size = 1;
        break;
    }

    Object[] args = new Object[size];
    switch(i) {
      case 1:
        args[0] = "2";
        break;
      case 2:
      case 4:
      case 5:
        break;
      default:
        args[0] = "0";
        break;
    }

    String formatted = String.format(message, args);
    RuntimeException exception;
    switch(i) {
      case 2:
      case 4:
      case 5:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
        break;
    }

    throw exception;
  }
}
