/*
 * Immutable record of one path's update details from a working-copy scan: its relative path, kind,
 * copy source, conflicts and revision. The copy source URL is kept relative to the resolver's root
 * URL and rebuilt into a full SvnUrl on request.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Provides update information appearing in working copy scans.
 */
public class UpdateInfo {

  private final Path path;
  private final FileKey entryPath;
  private final long copyFromRev;
  private final Long revision;
  private final ConflictInfo conflicts;
  private final ConflictResolver2 resolver;
  private final boolean dir;
  private final FileKey copyFrom;

  public UpdateInfo(Path path, FileKey entryPath, boolean dir, long copyFromRev,
                    String copyFromUrl, ConflictInfo conflicts, ConflictResolver2 resolver, Long revision) {
    this.path = path;
    this.entryPath = entryPath;
    this.conflicts = conflicts;
    this.resolver = resolver;
    this.dir = dir;
    this.copyFromRev = copyFromRev;
    this.revision = revision;
    // A resolver is needed whenever a copy URL is given, because its root URL is read here;
    // without a URL copyFrom stays null.
    this.copyFrom = copyFromUrl != null ? SvnUrl.parse(copyFromUrl).getRelativePathTo(resolver.getRootUrl()) : null;
  }

  public FileKey getEntryPath() {
    return entryPath;
  }

  public boolean isDirectory() {
    return dir;
  }

  public long getCopyFromRev() {
    return copyFromRev;
  }

  @Nullable
  public final SvnUrl getCopyFrom() {
    // Null when there was no copy source or no resolver; otherwise the stored relative path is
    // resolved back against the resolver.
    if (resolver == null || copyFrom == null) {
      return null;
    }

    return resolver.resolveUrl(copyFrom);
  }

  @Nullable
  public ConflictInfo getConflicts() {
    return conflicts;
  }

  @Nullable
  public Long getRevision() {
    return revision;
  }

}
