/*
 * Task handed to the dialog's open call; when run, it takes the dialog's assignments and executes
 * a MoveApplier over them as a command job titled "Detect Moves" on the dispatcher's host.
 */
package talvatra;

import java.util.Set;

class MoveDetectionUiTask extends BaseTask2 {
	final SmartMoveDialog job;
	final MoveDetectionDispatcher owner;

	MoveDetectionUiTask(MoveDetectionDispatcher owner, SmartMoveDialog job) {
		super();
		this.owner = owner;
		this.job = job;
	}

	@Override
	protected void run() {
		final Set moves = job.getAssignments();
		final CommandJob commandJob = CommandJob.create("Detect Moves");
		CommandPerformer.execute(owner.taskRunner, new MoveApplier(moves), commandJob);
	}
}
