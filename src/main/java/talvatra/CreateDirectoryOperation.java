/*
 * Creates a new directory, including any intermediate levels, under the selected working-copy
 * location. It can also schedule each created level for addition through an SVN session. perform
 * refuses to run when the top level already exists and reports that top level to progress. It then
 * creates each level in turn, adding it when asked, and fails with CacheException when a level
 * can't be made a directory.
 */
package talvatra;

import com.miratra.util.io.PathNames;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

final class CreateDirectoryOperation implements CommandExecutor {

  /**
   * Node states under which CreateDirectoryAction3 accepts a selected directory as the base for a
   * new one.
   */
  public static final Set ALLOWED_STATUSES = SvnNodeKind.setOf(
    SvnNodeKind.UNCHANGED, SvnNodeKind.ADDED, SvnNodeKind.MODIFIED, SvnNodeKind.REPLACED, SvnNodeKind.MERGED,
    SvnNodeKind.CONFLICT, SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.LOCKED, SvnNodeKind.SWITCHED, SvnNodeKind.EXTERNAL
  );

  private final RepoPath2 location;
  private final FileKey target;
  private final boolean addToWorkingCopy;


  public CreateDirectoryOperation(RepoPath2 notNull, FileKey target, boolean addToWorkingCopy) {
    // The target must be a relative path below the base; the root would mean the base itself.
    Preconditions.check(!target.isRoot());
    this.location = notNull;
    this.target = target;
    this.addToWorkingCopy = addToWorkingCopy;
  }

  @Override
  public TaskResult perform(SvnSession session, ActionContext ctx, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancel) {
    LoggerFactory.getLogger("talvatra.mkdir").info("Create directory " + target + " based at " + location + " (add=" + addToWorkingCopy + ")");
    Path parent = location.toFilePath();
    Path targetPath = UrlUtils.resolvePath(parent, target.getTopLevel().getName());
    // Only the top-level component is checked, e.g. just "a" for "a/b", so the whole new tree has
    // to be new.
    if (Files.exists(targetPath)) {
      throw new CacheException("Directory '" + PathNames.toDisplayString(targetPath) + " already exists.");
    }
    progress.markAdded(RepoPath2.append(location, target.getTopLevel()));
    SvnOperations ops = session.createSession(ctx.startOperation(errorHandler, cancel));
    // getAncestors yields each prefix of the target; the root entry is dropped so only real
    // directories are visited, e.g. "a/b" gives "a" and "a/b".
    List<FileKey> lst = PathUtil.getAncestors(target);
    lst.remove(FileKey.ROOT);
    for (FileKey relDir : lst) {
      Path nextFile = PathNormalizer.toRealPath(parent, relDir);
      // The result of mkdir is not used; success is judged by whether a directory exists at the
      // path afterwards.
      nextFile.toFile().mkdir();
      if (!PathNames.isDirectory(nextFile)) {
        throw new CacheException("Could not create directory '" + PathNames.toDisplayString(nextFile) + ".");
      }
      if (addToWorkingCopy) {
        // Each level is added with empty depth, so only that directory itself is scheduled; deeper
        // levels get their own add on later iterations.
        ops.add(new RepoPath2(FileKey.fromString(PathNames.toDisplayString(nextFile)), RepoRoot.EMPTY), Depth3.EMPTY, false, false, true);
      }
    }
    return null;
  }
}
