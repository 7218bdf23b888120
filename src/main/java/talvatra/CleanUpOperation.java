/*
 * Runs svn cleanup on each listed working-copy directory in one session set up with the caller's
 * monitor and cancel token. Paths are handled in list order. The first path that is not a
 * directory aborts the run with a CacheException, and directories before it stay cleaned. Each
 * cleaned path is reported to progress, then "Finished" is sent, and the result is null.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

public final class CleanUpOperation implements CommandExecutor {
  /**
   * Public so that the command, the action and the change handler all filter on the same set.
   */
  public static final Set EXCLUDED_PROPERTIES;

  static {
    // Despite its name, the set holds the states of the directories cleanup accepts.
    EXCLUDED_PROPERTIES = SvnNodeKind.DIRECTORY_KINDS;
  }

  private final List paths;

  public CleanUpOperation(List paths) {
    this.paths = paths;
  }

  public static SinkSource getInfo() {
    return CommandJob.create("Clean Up");
  }

  @Override
  public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler monitor, CancelToken cancelToken) {
    CommandExecutor.log.info("Clean up " + this.paths);

    new Stopwatch();

    ActionContext other = context.wrap(monitor, cancelToken);
    SvnOperations ops = session.withOptions(other);
    for (RepoPath2 t : (List<RepoPath2>) this.paths) {
      Path filePath = t.toFilePath();
      if (!FileSystemUtils.isDirectory(filePath, true)) {
        throw new CacheException("Can't find directory '" + this.paths + "'.");
      }

      ops.cleanup(filePath);
      progress.markAdded(t);
    }

    context.onMessage("Finished");
    return null;
  }
}
