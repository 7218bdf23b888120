/*
 * Drop-menu cancel entry whose execute does nothing when chosen.
 */
package talvatra;

class CancelDropCommand extends AbstractProgressTask {
	final DragDropHandler owner;

	CancelDropCommand(DragDropHandler owner) {
		this.owner = owner;
	}

	@Override
	protected void execute() {
	}
}
