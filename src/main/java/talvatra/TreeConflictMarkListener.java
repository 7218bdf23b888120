/*
 * Started from the confirmation dialog for a tree conflict without details; it marks just that
 * path resolved through a ResolveOperation with depth EMPTY and the MERGED choice.
 */
package talvatra;

import java.util.Collections;

class TreeConflictMarkListener extends BaseTask2 {
	final FileNode2 conflict;

	final ResolveAction owner;

	TreeConflictMarkListener(
		ResolveAction owner,
		FileNode2 conflict) {
		this.owner = owner;
		this.conflict = conflict;
	}

	@Override
	protected void run() {
		CommandExecutor preparer = new ResolveOperation(
			Collections.singletonList(conflict.getRepoPath()),
			Depth3.EMPTY,
			ConflictFileKind.MERGED,
			owner.rootProvider.getSource());

		CommandPerformer.execute(owner.rootProvider, preparer, ResolveOperation.getMarkResolvedTitle());
	}
}
