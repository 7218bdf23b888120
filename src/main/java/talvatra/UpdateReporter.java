/*
 * Turns the added and modified path sets and the path-to-revision map gathered by a scan into
 * UpdateHandler calls. report merges the paths into one sorted list, queries SVN info for added
 * and modified paths through a single session, and builds an UpdateInfo for each path carrying a
 * copy source, conflicts or a revision. Info failures the cache marks as ignorable leave that
 * path's fields at their defaults; other failures are rethrown.
 */
package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

public class UpdateReporter {
  private final Path root;
  /**
   * Raw collections: report casts every element and map key to FileKey and every map value to
   * PathRevisionSpec.
   */
  private final Set added;
  private final Set modified;
  private final Map revisions;
  private final ClientFactory context;
  private final ConflictResolver2 conflictResolver;

  UpdateReporter(Path root, Set added, Set modified, Map revisions,
                 ClientFactory context, ConflictResolver2 conflictResolver) {
    this.conflictResolver = conflictResolver;
    this.root = root;
    this.added = added;
    this.modified = modified;
    this.revisions = revisions;
    this.context = context;
  }

  /**
   * Report paths to the update handler.
   *
   * @param reportAdded whether to also report added paths
   * @param handler     the handler to use
   */
  @SneakyThrows
  public void report(boolean reportAdded, @NotNull UpdateHandler handler) {
    List names = new ArrayList();
    if (reportAdded) {
      names.addAll(added);
    }
    names.addAll(modified);
    names.addAll(revisions.keySet());
    // Sorting by NodeFilter.COMPARATOR makes the handler receive paths in that order.
    names.sort(NodeFilter.COMPARATOR);

    final SvnOperations ops = context.createSession();
    for (Object o : names) {
      final FileKey path = (FileKey) o;
      long copyFromRev = 0L;
      String copyFromUrl = null;
      boolean isDir = false;
      // The copy source is looked up only for added paths, and only when reportAdded is set.
      if (reportAdded && added.contains(path)) {
        try {
          final Info info = ops.getInfo(PathNormalizer.toRealPath(root, path));
          copyFromRev = info.getCopyFromRev();
          copyFromUrl = info.getCopyFromUrl();
          isDir = info.getKind() == NodeKind.dir;

        } catch (SubversionException e) {
          if (!CacheException.isIgnorable(e)) {
            throw e;
          }
        }
      }

      ConflictInfo conflicts = null;
      if (modified.contains(path)) {
        try {
          final Info info = ops.getInfo(PathNormalizer.toRealPath(root, path));
          conflicts = ConflictInfo.fromDescriptors(info.getConflicts());
          // For a path that is both added and modified, this later lookup decides its kind.
          isDir = info.getKind() == NodeKind.dir;
        } catch (SubversionException e) {
          if (!CacheException.isIgnorable(e)) {
            throw e;
          }
        }
      }

      Long revision = null;
      if (revisions.containsKey(path)) {
        revision = ((PathRevisionSpec) revisions.get(path)).getRevisionNumber();
        // A path with a revision entry is always reported as not a directory, overriding either
        // lookup.
        isDir = false;
      }

      // Paths with nothing to report are skipped; for example, an added path with no copy URL, no
      // conflicts and no revision produces no call, even when copyFromRev is nonzero.
      if (copyFromUrl != null || conflicts != null || revision != null) {
        handler.handleUpdate(
                new UpdateInfo(
                        root,
                        path,
                        isDir,
                        copyFromRev,
                        copyFromUrl,
                        conflicts,
                        conflictResolver,
                        revision
                )
        );
      }
    }
  }
}
