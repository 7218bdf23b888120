/*
 * Holds the fixed data shared by the nodes and file entries of a changed-path tree: the parent
 * node, change kind, URL, copy source URL, revision and owning log entry. Subclasses add only the
 * name, and toString joins the entry's summary with the URL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractRevisionNode implements NamedItem, RevisionRangeProvider {
  private final RevisionNode2 parent;
  private final ChangeKind3 kind;
  private final SvnUrl location;
  private final SvnUrl origin;
  private final long revision;
  private final LogEntry context;

  /**
   * parent is null for a root and kind and origin may be null, but location and context must be
   * set, since toString dereferences both.
   */
  protected AbstractRevisionNode(RevisionNode2 parent, ChangeKind3 kind, @NotNull SvnUrl location, SvnUrl origin, long revision, @NotNull LogEntry context) {
    this.parent = parent;
    this.kind = kind;
    this.location = location;
    this.origin = origin;
    this.revision = revision;
    this.context = context;
  }

  @Override
  public final RevisionNode2 getParent() {
    return this.parent;
  }

  @Override
  public final SvnUrl getRevisionRange() {
    return this.location;
  }

  @Override
  public final LogEntry getLogEntry() {
    return this.context;
  }

  @Override
  public final String toString() {
    return this.context.getSummary() + ", " + this.location.getUrl();
  }

  public final ChangeKind3 getKind() {
    return this.kind;
  }

  public final SvnUrl getOrigin() {
    return this.origin;
  }

  public final long getRevision() {
    return this.revision;
  }
}
