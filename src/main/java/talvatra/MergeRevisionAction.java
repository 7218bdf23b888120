/*
 * Asks the user to confirm merging one revision into a working copy, then runs a merge that
 * applies exactly the changes of that revision. The confirmation dialog receives a
 * MergeRevisionTask for its open call, and that task creates this action and passes it to the
 * command runner.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

public final class MergeRevisionAction implements CommandExecutor {

  public static void confirmAndMerge(final RepoPath2 workingCopy,
                                     final PathRevision revision,
                                     final CommandRunner2 commandRunner,
                                     final ActionContext2 context)
  {
    Path file = workingCopy.toFilePath();
    // The message shows the revision number and the local file path.
    new CheckboxDialog(
      null,
      "Merge Revision",
      "Do you want to merge revision " + revision.getRevision() + " to " + file + "?",
      "This will merge the revision to your current working copy state.",
      "Merge",
      false,
      context
    ).open(new MergeRevisionTask(workingCopy, revision, commandRunner));
  }

  private final RepoPath2 workingCopy;
  private final PathRevision revision;

  public MergeRevisionAction(RepoPath2 workingCopy, PathRevision revision) {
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
    Revision r = Revision.getInstance(revision.getRevision());
    // The range runs from the previous revision to the revision itself, so only the changes
    // committed in that revision are applied, e.g. revision 42 gives the range 41 to 42, with 42
    // also used as the peg of the source path.
    Revision start = Revision.getInstance(revision.getRevision() - 1);
    Revision end = Revision.getInstance(revision.getRevision());
    List<RevisionRange> ranges = Collections.singletonList(new RevisionRange(start, end));
    log.debug("Merge " + revision + " from " + start + " to " + end + " at " + workingCopy);

    // Merge notifications pass through a MergeNotifyFilter wrapped around the listener returned by
    // startOperation.
    NotifyListener listener = context.startOperation(errorHandler, cancel);
    Session client = session.createSession(new MergeNotifyFilter(listener));
    client.merge(
      revision.getPath(),
      r,
      ranges,
      workingCopy,
      false,
      Depth3.DEFAULT,
      false,
      false,
      false,
      false,
      null
    );

    return null;
  }
}
