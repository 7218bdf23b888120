/*
 * Copies one source entry to a destination through a session built from the action context. It
 * uses the given revision number, or HEAD when there is none, and passes move and makeParents as
 * false. It then reports the result as a message, with the source URL formatted by the depth
 * filter, and returns no task result.
 */
package talvatra;

import org.apache.subversion.javahl.types.Revision;

// Copies a repository entry at a given revision to a local destination.
public final class CopyUrlToUrlPerformer implements CommandExecutor {

  private final PegRevision source;
  private final Long revision;
  private final RepoPath2 destination;
  private final DepthFilter pathFormatter;

  public CopyUrlToUrlPerformer(PegRevision source, Long revision, RepoPath2 destination, DepthFilter pathFormatter) {
    this.source = source;
    this.destination = destination;
    this.revision = revision;
    this.pathFormatter = pathFormatter;
  }

  @Override
  public TaskResult perform(SvnSession svnSession, final ActionContext context, ActionProgress monitor, ErrorHandler console, CancelToken authenticator) {

    log.debug("Copy " + source + " to " + destination + " at " + revision);

    SvnOperations operations = svnSession.createSession(context.startOperation(console, authenticator));
    // For example, 42 becomes Revision.getInstance(42), while null becomes HEAD.
    Revision fromRevision = revision != null ? Revision.getInstance(revision.longValue()) : Revision.HEAD;
    boolean move = false;
    boolean makeParents = false;
    operations.copy(source, fromRevision, destination, true, move, makeParents);

    context.onMessage("Copied " + pathFormatter.formatLabel(source.getUrl()) + " (" + fromRevision + ") to " + destination.getPath());

    return null;
  }
}
