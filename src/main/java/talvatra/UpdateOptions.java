/*
 * Mutable holder for one update's revision, depth, set-depth, force and externals choices. It is
 * created only through create, edited by UpdateDialog and read by UpdateAction and
 * UpdateOperation.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public class UpdateOptions {

  public static UpdateOptions create(final boolean ignoreExternals) {
    final UpdateOptions options = new UpdateOptions();
    options.setRevision(null);
    // true gives INFINITY with externals included, false gives EMPTY with externals off. Revision
    // starts as null, which stands for HEAD.
    options.setDepth(ignoreExternals ? Depth3.INFINITY : Depth3.EMPTY);
    options.setForce(false);
    options.setIncludeExternals(ignoreExternals);
    options.setSetDepthEnabled(false);
    return options;
  }

  /**
   * Null stands for HEAD, as describeRevision and UpdateOperation treat it.
   */
  @Nullable
  private Long revision;
  private Depth3 depth;
  private boolean setDepthEnabled;
  private boolean force;
  private boolean includeExternals;

  private UpdateOptions() {
  }

  @Nullable
  public Long getRevision() {
    return revision;
  }

  public void setRevision(@Nullable final Long revision) {
    this.revision = revision;
  }

  public Depth3 getDepth() {
    return depth;
  }

  public void setDepth(final Depth3 depth) {
    this.depth = depth;
  }

  public boolean isSetDepthEnabled() {
    return setDepthEnabled;
  }

  public void setSetDepthEnabled(final boolean setDepthEnabled) {
    this.setDepthEnabled = setDepthEnabled;
  }

  public boolean isForce() {
    return force;
  }

  public void setForce(final boolean force) {
    this.force = force;
  }

  public boolean isIncludeExternals() {
    return includeExternals;
  }

  public void setIncludeExternals(final boolean includeExternals) {
    this.includeExternals = includeExternals;
  }

}
