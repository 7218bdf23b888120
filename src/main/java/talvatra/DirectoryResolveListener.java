/*
 * Runs for a ResolveDirectoryDialog opened by ResolveAction.resolveDirectory: it reads the
 * dialog's depth and accept choice and queues a ResolveOperation on the single target directory,
 * using the owner's root provider for both the source and the execution.
 */
package talvatra;

import java.util.Collections;

class DirectoryResolveListener extends BaseTask2 {
	final ResolveDirectoryDialog dialog;
	final DirectoryNode target;

	final ResolveAction owner;

	DirectoryResolveListener(
		ResolveAction owner,
		ResolveDirectoryDialog dialog,
		DirectoryNode target) {
		this.owner = owner;
		this.dialog = dialog;
		this.target = target;
	}

	@Override
	protected void run() {
		Depth3 depth = dialog.getDepth();
		ConflictFileKind acceptChoice = dialog.getAcceptChoice();

		CommandExecutor preparer = new ResolveOperation(
			Collections.singletonList(target.getRepoPath()),
			depth,
			acceptChoice,
			owner.rootProvider.getSource());

		CommandPerformer.execute(owner.rootProvider, preparer, ResolveOperation.getMarkResolvedTitle());
	}
}
