/*
 * Command that removes each listed path from disk, either by moving it to the trash or by deleting
 * it directly. Each entry is first checked: a directory must be, or lie inside, an unversioned or
 * ignored node, and anything else must exist as a regular file or symlink. After each removal the
 * entry's parent is reported to the progress object. Any failure throws `CacheException` and ends
 * the loop, leaving earlier entries already removed. The result is always null.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.WriterUtils;

final class DeleteOperation implements CommandExecutor {
  /**
   * A selection enables `DeleteAction2` only if all its states are in this set.
   */
  public static final Set deletableStates = SvnNodeKind.setOf(
      SvnNodeKind.UNVERSIONED,
      SvnNodeKind.IGNORED);
  /**
   * States that make flagged items eligible for deletion; `DeleteAction2` also uses them to pick
   * which items to delete.
   */
  public static final Set dirtyStates = SvnNodeKind.setOf(
      SvnNodeKind.MODIFIED,
      SvnNodeKind.ADDED,
      SvnNodeKind.REMOVED,
      SvnNodeKind.REPLACED,
      SvnNodeKind.CONFLICT,
      SvnNodeKind.MISSING,
      SvnNodeKind.OBSTRUCTED,
      SvnNodeKind.LOCKED,
      SvnNodeKind.PROPERTIES_MODIFIED,
      SvnNodeKind.INCOMPLETE,
      SvnNodeKind.EXTERNAL,
      SvnNodeKind.SWITCHED,
      SvnNodeKind.UNVERSIONED);
  private final List items;
  private final boolean physical;
  private final Executor executor;

  public DeleteOperation(List items, boolean physical, Executor executor) {
    this.items = items;
    this.physical = physical;
    this.executor = executor;
  }

  @Override
  @Nullable
  public TaskResult perform(
      SvnSession session,
      ActionContext context,
      ActionProgress report,
      ErrorHandler errors,
      CancelToken token) {
    log.info("Deleting " + items);
    ProgressIterator i = new ProgressIterator(items, errors, "Deleting {0}");
    while (i.hasNext()) {
      RepoPath2 repoPath = i.nextEntry();

      Path nativePath = repoPath.toFilePath();
      boolean isDirectory = FileSystemUtils.isDirectory(nativePath, true);

      // The unversioned check climbs to ancestors, so a tracked-looking folder inside an ignored
      // tree still passes.
      if (isDirectory) {
        if (findUnversionedParent(repoPath, session) == null) {
          throw new CacheException("Directory '" + nativePath + "' is not unversioned.");
        }
      } else if (!FileSystemUtils.isRegularFile(nativePath, false)
          && !FileSystemUtils.isSymlink(nativePath)) {
        throw new CacheException("Can't find '" + repoPath + "'.");
      }

      // `physical` is true only when the trash option was chosen in `DeleteAction2`.
      if (physical) {
        try {
          if (false) {
            throw (IOException) null;
          }
          TrashSupport.moveToTrash(new File[]{nativePath.toFile()}, executor);
        } catch (IOException e) {
          throw new CacheException("Could not move '" + repoPath + "' to trash.");
        }
      } else if (Files.isDirectory(nativePath) && !Files.isSymbolicLink(nativePath)) {
        if (!WriterUtils.deleteRecursively(nativePath)) {
          throw new CacheException("Could not delete directory '" + repoPath + "'.");
        }
      } else {
        try {
          deleteFile(nativePath);
        } catch (IOException e) {
          throw new CacheException("Could not delete file '" + repoPath + "'.");
        }
      }
      RepoPath2 parentEntry = repoPath.getParent(false);
      if (parentEntry != null) {
        report.markAdded(parentEntry);
      }
    }
    return null;
  }

  private void deleteFile(Path nativePath) throws IOException {
    try {
      Files.delete(nativePath);
    } catch (AccessDeniedException e) {
      // On Windows the DOS hidden, read-only and system attributes are cleared and the delete is
      // tried once more; a second failure propagates to `perform`.
      if (Platform.isWindows()) {
        Files.setAttribute(nativePath, "dos:hidden", false);
        Files.setAttribute(nativePath, "dos:readonly", false);
        Files.setAttribute(nativePath, "dos:system", false);
        //>Try again
        Files.delete(nativePath);
      } else {
        throw e;
      }
    }
  }

  @Nullable
  private RepoPath2 findUnversionedParent(RepoPath2 repoPath, SvnSession session) {
    RepoPath2 action = repoPath;

    while (action != null) {
      SvnNodeKind kind = SvnStatusCollector.statusKindOf(action, session);

      if (kind == SvnNodeKind.UNVERSIONED || kind == SvnNodeKind.IGNORED) {
        return action;
      }
      action = action.getParent(false);
    }

    return null;
  }
}
