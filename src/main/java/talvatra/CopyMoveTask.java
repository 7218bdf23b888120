/*
 * Completion step of a copy or move page. It reads the user's choices from CopyMovePage and builds
 * a CopyUrlToUrlTask that copies the peg-revision list in targets to the chosen path under the
 * repository URL. The task is then submitted to the browser's command runner.
 */
package talvatra;

import java.util.List;

class CopyMoveTask extends BaseTask2 {
  final CopyMovePage operation;
  final SvnUrl repository;
  final List targets;
  final Long revision;
  final RepositoryBrowserModel context;
  final List sources;

  CopyMoveTask(CopyMovePage operation,
               SvnUrl repository,
               List targets,
               Long revision,
               RepositoryBrowserModel context,
               List sources) {
    this.operation = operation;
    this.repository = repository;
    this.targets = targets;
    this.revision = revision;
    this.context = context;
    this.sources = sources;
  }

  @Override
  protected void run() {
    // The page must have a result target; a null one fails here, before anything is submitted.
    FileKey path = Preconditions.checkNotNull(operation.getResultTarget());
    boolean createParents = operation.isRevisionChecked();
    String message = operation.getTargetPath();
    boolean async = operation.isOptionChecked();
    boolean isMoving = operation.isMoveSelected();

    final SvnUrl p = repository.appendPath(path);

    CopyUrlToUrlTask copyTask = new CopyUrlToUrlTask(
            targets, revision, p, message, createParents, async, context.createSvnEnvironment(), context.getPreferences());

    // sources holds the EntryRef list, and only its paths are passed to the wrapper.
    final FileKey[] sourcePaths = (FileKey[]) EntryRef.getPaths(sources).toArray(new FileKey[sources.size()]);

    // Copies at a fixed revision run as they are; everything else goes through the browser's wrapper.
    context.getCommandRunner().submit(!isMoving && revision != null ? copyTask : context.wrapOperation(copyTask, path, sourcePaths));
  }
}
