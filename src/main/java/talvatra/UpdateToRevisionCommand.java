/*
 * Runs a confirmed update through the session's CommandRunner2. The target path's working-copy
 * root is resolved, a recursive UpdateOperation is built for it with the chosen options, and it is
 * performed as a job titled with the revision.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;

class UpdateToRevisionCommand extends BaseTask2 {
  final RevisionSelection view;
  final RevisionTarget target;
  final UpdateOptions options;
  final long revision;
  final UpdateToRevisionAction owner;

  UpdateToRevisionCommand(UpdateToRevisionAction action, RevisionSelection revisionBrowser, RevisionTarget revisionTarget, UpdateOptions updateOptions, long rev) {
    super();
    owner = action;
    view = revisionBrowser;
    target = revisionTarget;
    options = updateOptions;
    revision = rev;
  }

  @Override
  protected void run() {
    final CommandRunner2 runner = view.getContext().getCommandRunner();

    final RevisionTarget revisionTarget = target;
    final UpdateOptions updateOptions = options;

    // The job title embeds the revision, so revision 42 gives "Update to Revision 42".
    runner.runCommand((svnContext, commandContext, askContext, progressSink, resultSink) -> {
      final RepoPath2 itemUrl = revisionTarget.getRepositoryUrl();
      // The topmost repository path and the on-disk working-copy root are found so that the update
      // path can be rebuilt relative to that top. When no relative path exists, the lambda returns
      // null and no update runs.
      final RepoPath2 root = RepoPath2.findTop(itemUrl);
      final Path rootPath = WorkingCopy.resolveRoot(itemUrl.toFilePath(), svnContext);

      final FileKey path = PathUtil.relativize(root.toFilePath(), rootPath);
      if (path == null) {
        return null;
      }

      final RepoPath2 updatePath = RepoPath2.append(root, path);
      // The single target updates at infinite depth, per-item notifications are ignored, and
      // source URLs come from the update path's root.
      final UpdateOperation updateOperation = new UpdateOperation(Collections.singletonList(
          new UpdateTarget(updatePath, Depth3.INFINITY)),
          updateOptions,
          (updateItem, rev1, rev2, flag2) -> {},
          SourceUrls.of(updatePath.getRoot()),
          new NoOpFilter()
      );

      return updateOperation.perform(svnContext, commandContext, askContext, progressSink, resultSink);
    }, CommandJob.create("Update to Revision " + revision, true));
  }
}
