/*
 * A leaf entry of the changed-path tree for a changed path that is not a directory. It is named
 * through its FileKey.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ChangeNode extends AbstractRevisionNode implements TreeEntry {

  @NotNull
  public static ChangeNode create(RevisionNode2 ctx, @NotNull FileKey id, ChangeKind3 kind, @NotNull SvnUrl treeUrl, SvnUrl origin, long from, LogEntry entry) {
    // The factory takes the key before the URL, while the constructor expects the URL first.
    return new ChangeNode(ctx, kind, treeUrl, id, origin, from, entry);
  }

  private final FileKey path;

  private ChangeNode(RevisionNode2 ctx, ChangeKind3 kind, SvnUrl treeUrl, FileKey id, SvnUrl origin, long from, LogEntry entry) {
    super(ctx, kind, treeUrl, origin, from, entry);
    this.path = id;
  }

  @Override
  @NotNull
  public String getName() {
    return this.path.getName();
  }
}
