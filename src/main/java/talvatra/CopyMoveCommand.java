/*
 * Drop-menu entry that copies or moves the dragged repository paths into destination. execute
 * builds a DirectoryCopyMove whose third argument is true for a move, then runs it through
 * CommandPerformer on the owner's host, inside a job named by title.
 */
package talvatra;

import java.util.List;

class CopyMoveCommand extends AbstractProgressTask {
	final List items;
	final RepoPath2 destination;
	final boolean isCopy;
	final String title;
	final DragDropHandler owner;

	CopyMoveCommand(DragDropHandler owner, List items, RepoPath2 destination, boolean isCopy, String title) {
		this.owner = owner;
		this.items = items;
		this.destination = destination;
		this.isCopy = isCopy;
		this.title = title;
	}

	@Override
	protected void execute() {
		DirectoryCopyMove command = new DirectoryCopyMove(items, destination, !isCopy);
		CommandPerformer.execute(owner.tree, command, CommandJob.create(title));
	}
}
