/*
 * Updates each chosen item on its own, at the chosen depth and with no explicit revision. It then
 * passes the revision reported for that path to the RevisionFixer with conflict temp-file removal
 * switched on. The result is always null.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class UpdatePathsOperation implements CommandExecutor {
	private final RepoPath2 target;
	private final List paths;
	private final Depth3 depth;
	private final RevisionFixer revisionUpdater;

	public UpdatePathsOperation(RepoPath2 target, List paths, Depth3 depth, RevisionFixer revisionUpdater) {
		this.target = target;
		this.paths = paths;
		this.depth = depth;
		this.revisionUpdater = revisionUpdater;
	}

	@Override
	public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress,
			ErrorHandler errorWriter, CancelToken credentialProvider) {
		log.info("Update paths " + paths + " for " + target + " (depth=" + depth + ")");

		SvnOperations operations = session.createSession(context.startOperation(errorWriter, credentialProvider));

		for (Iterator it = paths.iterator(); it.hasNext();) {
			ItemKey item = (ItemKey) it.next();

			// A single-path set is sent each time, so the returned array's first element is that
			// item's revision.
			long revision = operations.updatePaths(Collections.singleton(item.getItem().getRepoPath()),
					SvnOperations.toRevision((Long) null), depth, true, false, false, false)[0];

			revisionUpdater.fixAtRevisionAndRemoteState(item.getItem().getRepoPath(), depth, revision, true);
		}

		return null;
	}
}
