/*
 * Asks for confirmation and then undoes one revision in a working copy. If the working copy path
 * has a status entry, the revision is reverse-merged. Otherwise the node is restored by copying it
 * from the revision before, after checking that the revision deleted it. The confirmation dialog
 * receives a RollbackRevisionTask for its open call, and that task creates this action and passes
 * it to the command runner.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

public final class RollbackRevisionAction implements CommandExecutor {

  public static void confirmAndRollback(final RepoPath2 workingCopy,
                                        final PathRevision revision,
                                        final CommandRunner2 commandRunner,
                                        final ActionContext2 context)
  {
    Path file = workingCopy.toFilePath();
    new CheckboxDialog(
      null,
      "Rollback Revision",
      "Do you really want to rollback revision " + revision.getRevision() + " for\n" + file + "?",
      "This will perform a reverse merge to your current working copy state.",
      "Rollback",
      false,
      context
    ).open(new RollbackRevisionTask(workingCopy, revision, commandRunner));
  }

  private final RepoPath2 workingCopy;
  private final PathRevision revision;

  RollbackRevisionAction(RepoPath2 workingCopy, PathRevision revision) {
    this.workingCopy = workingCopy;
    this.revision = revision;
  }

  @Override
  public TaskResult perform(
    SvnSession session,
    ActionContext context,
    ActionProgress progress,
    ErrorHandler errorHandler,
    CancelToken cancel
  ) {
    // A null status for the local path selects the restore-by-copy branch; any entry selects the
    // reverse merge.
    EntryStatus entry = WorkingCopy.statusOf(workingCopy.toFilePath(), session);
    NotifyListener listener = context.startOperation(errorHandler, cancel);
    MergeNotifyFilter client = new MergeNotifyFilter(listener);
    if (entry == null) {
      log.debug("Rollback-copy " + revision + " to " + workingCopy);
      rollbackRevision(revision, workingCopy, session, client);
    } else {
      Revision r = Revision.getInstance(revision.getRevision());
      // Start and end are swapped compared with a forward merge, so revision 42 gives the range 42
      // to 41, which reverse-merges the changes of 42.
      Revision start = Revision.getInstance(revision.getRevision());
      Revision end = Revision.getInstance(revision.getRevision() - 1);
      log.debug("Rollback " + revision + " from " + start + " to " + end + " at " + workingCopy);
      List<RevisionRange> rangesToMerge = Collections.singletonList(new RevisionRange(start, end));
      Session session1 = session.createSession(client);
      session1.merge(
        revision.getPath(),
        r,
        rangesToMerge,
        workingCopy,
        false,
        Depth3.DEFAULT,
        false,
        false,
        false,
        false,
        null
      );
    }

    return null;
  }

  private static void rollbackRevision(final PathRevision revisionPath,
                                         final RepoPath2 target,
                                         final SvnSession session,
                                         final NotifyListener client) {
    final Path targetFile = target.toFilePath();

    // The node's URL is resolved to find the repository root, so that the source path can be
    // opened there at two revisions.
    SvnUrl url = UrlUtil.requireUrlOfNode(target, session);
    if (url == null) {
      throw new CacheException("Could not determine URL of " + target.toFilePath());
    }

    RepositoryAccess repository = session.openRepository(
      RepositoryQueries.getRootUrl(UrlUtil.requireUrlOfNode(target, session), session)
    );

    // check whether the file exists before the change but not after (otherwise, reverse-merging might be enough)
    SvnUrl fileUrl = revisionPath.getPath();
    long revision = revisionPath.getRevision();

    // The node must exist as a file or directory one revision earlier, e.g. at 41 when rolling
    // back 42, otherwise there is nothing to restore.
    NodeHandle handlePre = NodeHandle.openNodeRevision(repository, new PathRevision(fileUrl, revision - 1));
    if (!handlePre.isFile() && !handlePre.isDirectory()) {
      throw new CacheException("Can't rollback " + targetFile + " as it does not exist locally nor in repository.");
    }

    // If the node still exists in the rolled-back revision, that revision did not delete it, so
    // the copy is refused.
    NodeHandle handlePost = NodeHandle.openNodeRevision(repository, revisionPath);
    if (handlePost.isFile() || handlePost.isDirectory()) {
      throw new CacheException(
        "Can't rollback " + targetFile +
          " as it does not exist locally but is not removed in repository either."
      );
    }

    // Restore the node by copying it from the previous revision
    PegRevision pegRevision = PegRevision.ofNullable(handlePre.getPath(), revision - 1);
    Session session1 = session.createSession(client);

    // The copy source is the node's path at the previous revision, used as both peg and operative
    // revision, and the copy is placed at the working copy target.
    final Revision createdRevision = Revision.getInstance(revision - 1);
    session1.copy(
      pegRevision,
      createdRevision,
      target,
      false,
      false,
      false
    );
  }
}
