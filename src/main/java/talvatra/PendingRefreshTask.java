/*
 * Runs the refresh chosen in a RefreshDialog; RemoteStateController opens that dialog with this
 * task when it cannot refresh directly.
 */
package talvatra;

class PendingRefreshTask extends BaseTask2 {
	final RefreshDialog dialog;
	final DirectoryNode target;
	final RemoteStateController owner;

	PendingRefreshTask(final RemoteStateController controller, final RefreshDialog dialog, final DirectoryNode target) {
		owner = controller;
		this.dialog = dialog;
		this.target = target;
	}

	@Override
	protected void run() {
		// Recursive with no target refreshes all roots; recursive with a target refreshes that
		// directory recursively; non-recursive refreshes only scanned directories whatever the
		// target.
		if (dialog.isRecursive()) {
			if (target == null) {
				owner.refreshView.refreshRoots();
			} else {
				owner.refreshView.refreshDirectory(target, true);
			}
		} else {
			owner.refreshView.refreshScanned();
		}
	}
}
