/*
 * Immutable status record for one working-copy path, holding its kind, node status, conflict
 * state, origin and copied/external flags. fromOperation derives it from an EntryStatus and routes
 * the item state through mapStatus unless the origin is external. of builds one from a filesystem
 * Path. write and read encode the same fields as four code bytes and two booleans, with the path
 * kept outside the stream.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileStatus2 {
  private final RepoPath path;
  private final NodeKind2 kind;
  private final NodeStatus status;
  private final ConflictState state;
  private final NodeOrigin revision;
  private final boolean copied;
  private final boolean external;

  /**
   * Builds the record from a FileStatus or DirStatus entry; any other EntryStatus subtype fails a
   * cast or check. The given origin may be replaced: a FileStatus whose item origin is EXTERNAL or
   * SWITCHED always yields NodeOrigin.EXTERNAL and therefore status NORMAL.
   */
  public static FileStatus2 fromOperation(EntryStatus entry, NodeOrigin origin) {
    RepoPath path = RepoPath.fromFsPath(entry.getAbsolutePath());

    NodeKind2 kind;
    if (entry instanceof FileStatus) {
      kind = NodeKind2.DIR;
    } else {
      boolean link = ((DirStatus)entry).isCopied();
      kind = link ? NodeKind2.SYMLINK : NodeKind2.FILE;
    }

    ItemState state = entry.getStatus();
    boolean copied = (state == ItemState.copied) || (state == ItemState.moved);

    boolean modified;
    // For DirStatus entries, "modified" takes the nullable modified flag, with a null flag treated
    // as false. The caller's origin is cleared, so the revision ends up null.
    if (entry instanceof DirStatus) {
      modified = Boolean.TRUE.equals(((DirStatus)entry).isModified());
      origin = null;
    } else {
      Preconditions.check(entry instanceof FileStatus);
      modified = ((FileStatus)entry).isModified();

      ItemOrigin itemOrigin = ((FileStatus)entry).getOrigin();
      if (itemOrigin == ItemOrigin.EXTERNAL) {
        origin = NodeOrigin.EXTERNAL;
      } else if (itemOrigin == ItemOrigin.SWITCHED) {
        origin = NodeOrigin.EXTERNAL;
      } else if (origin == null) {
        // without a given origin, derive it from the item's origin
        origin = itemOrigin != ItemOrigin.REGULAR ? NodeOrigin.EXTERNAL : NodeOrigin.NORMAL;
      }
    }

    NodeStatus status;
    // Only DirStatus entries reach this point with a null origin, so they always go through
    // mapStatus.
    if (origin == NodeOrigin.EXTERNAL) {
      // external entries are always reported as normal
      status = NodeStatus.NORMAL;
    } else {
      status = mapStatus(entry, modified);
    }

    // CONFLICTED takes precedence over the modified flag. Otherwise the result is MODIFIED only
    // when the entry's flag is true, and a null DirStatus flag counts as unchanged.
    ConflictState st;
    if (entry.isConflicted())
      st = ConflictState.CONFLICTED;
    else if (Boolean.TRUE.equals(entry instanceof FileStatus ? (Boolean) ((FileStatus) entry).isModified() : ((DirStatus) entry).isModified()))
      st = ConflictState.MODIFIED;
    else
      st = ConflictState.UNCHANGED;

    boolean ext = entry.isFileExternal();
    return new FileStatus2(path, kind, status, st, copied, ext, origin);
  }

  @NotNull
  private static NodeStatus mapStatus(EntryStatus entry, boolean modified) {
    ItemState state = entry.getStatus();
    switch (state) {
      case unchanged:
      case history_scheduled:
      case history_scheduled_modified:
      case modified:
        return modified ? NodeStatus.MODIFIED : NodeStatus.NORMAL;

      case missing:
        return NodeStatus.MISSING;

      case ignored:
        return NodeStatus.IGNORED;

      case conflict:
        return NodeStatus.CONFLICTED;

      case incomplete:
        return NodeStatus.INCOMPLETE;

      case added:
      case copied:
      case moved:
        return NodeStatus.ADDED;

      case removed:
        return NodeStatus.DELETED;

      case obstructed:
        return NodeStatus.OBSTRUCTED;

      case replaced:
        return NodeStatus.REPLACED;

      case unversioned:
        return NodeStatus.UNVERSIONED;

      // States not listed above become UNVERSIONED when the entry says so, and NORMAL otherwise.
      default:
        if (entry.isUnversioned())
          return NodeStatus.UNVERSIONED;

        return NodeStatus.NORMAL;
    }
  }

  public static FileStatus2 of(@NotNull Path path, @NotNull NodeKind2 kind, @NotNull NodeStatus status, @NotNull ConflictState state, boolean copied, boolean external, @Nullable NodeOrigin revision) {
    return new FileStatus2(RepoPath.fromFsPath(path), kind, status, state, copied, external, revision);
  }

  /**
   * Reads the six fields in the order write emits them. The path is not in the stream and must be
   * supplied by the caller.
   */
  public static FileStatus2 read(RepoPath path, DataInputStream in) throws IOException {
    NodeKind2 kind = NodeKind2.fromCode(in.readByte());
    NodeStatus status = NodeStatus.fromCode(in.readByte());
    ConflictState state = ConflictState.fromCode(in.readByte());
    NodeOrigin rev = NodeOrigin.fromCode(in.readByte());
    boolean copied = in.readBoolean();
    boolean external = in.readBoolean();
    return new FileStatus2(path, kind, status, state, copied, external, rev);
  }

  /**
   * The byte order must match read. A null revision is stored as NORMAL, so reading it back gives
   * NORMAL rather than null.
   */
  public static void write(@NotNull DataOutputStream out, @NotNull NodeKind2 kind, @NotNull NodeStatus status, @NotNull ConflictState state, boolean copied, boolean external, @Nullable NodeOrigin revision) throws IOException {
    out.writeByte(NodeKind2.toCode(kind));
    out.writeByte(NodeStatus.toCode(status));
    out.writeByte(ConflictState.toCode(state));
    out.writeByte(NodeOrigin.toCode(revision != null ? revision : NodeOrigin.NORMAL));
    out.writeBoolean(copied);
    out.writeBoolean(external);
  }

  private FileStatus2(@NotNull RepoPath path, @NotNull NodeKind2 kind, @NotNull NodeStatus status, @NotNull ConflictState state, boolean copied, boolean external, @Nullable NodeOrigin revision) {
    this.path = path;
    this.kind = kind;
    this.status = status;
    this.state = state;
    this.revision = revision;
    this.copied = copied;
    this.external = external;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append(path);
    sb.append("=");
    sb.append(NodeStatus.toCode(status));
    sb.append(" ");
    sb.append(revision != null ? NodeOrigin.toCode(revision) : "-");
    return sb.toString();
  }

  @NotNull
  public RepoPath getPath() {
    return path;
  }

  @NotNull
  public NodeKind2 getKind() {
    return kind;
  }

  @NotNull
  public NodeStatus getStatus() {
    return status;
  }

  @NotNull
  public ConflictState getState() {
    return state;
  }

  @Nullable
  public NodeOrigin getRevision() {
    return revision;
  }

  public boolean isCopied() {
    return copied;
  }

  public boolean isExternal() {
    return external;
  }
}
