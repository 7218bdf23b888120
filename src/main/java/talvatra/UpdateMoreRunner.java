/*
 * Runs the update chosen in UpdateMoreDialog. The selected items and depth, below the collector's
 * root path, go into an UpdatePathsOperation whose RevisionFixerImpl uses the task root and a
 * ProjectWatch built from the update settings. It runs as an "Update" job.
 */
package talvatra;

import java.util.List;

class UpdateMoreRunner extends BaseTask2 {
	final UpdateMoreDialog updateMoreDialog;
	final UpdateMoreCollector parentTask;

	UpdateMoreRunner(UpdateMoreCollector parentTask, UpdateMoreDialog updateMoreDialog) {
		this.parentTask = parentTask;
		this.updateMoreDialog = updateMoreDialog;
	}

	@Override
	protected void run() {
		List paths = updateMoreDialog.getSelectedItems();
		Depth3 depth = updateMoreDialog.getSelectedDepth();

		ProjectWatch projectWatch = new ProjectWatch(parentTask.updateContext.getSettings(), parentTask.taskContext.getActionContext());
		CommandExecutor executor = new UpdatePathsOperation(parentTask.rootUrl, paths, depth, new RevisionFixerImpl(parentTask.taskContext.getRoot(), projectWatch));

		CommandPerformer.execute(parentTask.taskContext, executor, CommandJob.create("Update"));
	}
}
