/*
 * Progress of one root; StatusMessageBuilder shows the revision only when updating is true and
 * revision is not null.
 */
package talvatra;

public class RevisionInfo {
  private final Long revision;
  private final boolean updating;

  public RevisionInfo(Long revision, boolean updating) {
    this.revision = revision;
    this.updating = updating;
  }

  public Long getRevision() {
    return revision;
  }

  public boolean isUpdating() {
    return updating;
  }
}
