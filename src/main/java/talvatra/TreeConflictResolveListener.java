/*
 * Acts on the choice made in ResolveTreeConflictPage: accepting incoming runs
 * ResolveTheirsTreeConflict on the path, otherwise the conflict is only marked resolved through a
 * ResolveOperation with depth EMPTY and MERGED. Either way it runs under the same Mark Resolved
 * job title.
 */
package talvatra;

import java.util.Collections;

class TreeConflictResolveListener extends BaseTask2 {
	final ResolveTreeConflictPage resolver;
	final FileNode2 conflict;

	final ResolveAction owner;

	TreeConflictResolveListener(
		ResolveAction owner,
		ResolveTreeConflictPage resolver,
		FileNode2 conflict) {
		this.owner = owner;
		this.resolver = resolver;
		this.conflict = conflict;
	}

	@Override
	protected void run() {
		CommandExecutor preparer;
		if (resolver.isAcceptIncoming()) {
			preparer = new ResolveTheirsTreeConflict(conflict.getRepoPath());
		} else {
			preparer = new ResolveOperation(
				Collections.singletonList(conflict.getRepoPath()),
				Depth3.EMPTY,
				ConflictFileKind.MERGED,
				owner.rootProvider.getSource());
		}

		CommandPerformer.execute(owner.rootProvider, preparer, ResolveOperation.getMarkResolvedTitle());
	}
}
