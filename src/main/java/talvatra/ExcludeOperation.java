/*
 * Excludes a fixed list of paths from the working copy with a single updateExclude call on one
 * session, at the WORKING revision.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;

final class ExcludeOperation implements CommandExecutor {
  private final List paths;

  public ExcludeOperation(final List paths) {
    this.paths = paths;
  }

  @Override
  public TaskResult perform(final SvnSession sessionModel, final ActionContext controller, final ActionProgress progressModel, final ErrorHandler errorHandler, final CancelToken cancelToken) {
    log.debug("Update exclude " + this.paths);
    final SvnOperations operations = sessionModel.createSession(controller.startOperation(errorHandler, cancelToken));
    // The list is copied into a HashSet, so a path given twice is excluded only once.
    operations.updateExclude(new HashSet(this.paths), Revision.WORKING, false, false, false);
    return null;
  }
}
