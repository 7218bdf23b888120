/*
 * Toggle task tied to the revision graph's grouped state. The constructor syncs the selected flag
 * once, an observer re-syncs it on each graph change, and running the task switches the graph to
 * the grouped state.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class MergePanelState extends AbstractProgressTask {
	private final RevisionGraph source;

	public MergePanelState(@NotNull final RevisionGraph graphModel) {
		if (graphModel == null) {
			throwNull(0);
		}

		this.source = graphModel;
		this.setEnabled(true);
		graphModel.addObserver((OfflineListener) changedModel -> MergePanelState.this.update());
		this.update();
	}

	@Override
	protected void execute() {
		this.source.setGroupedState();
	}

	private void update() {
		this.setSelected(this.source.isGroupedState());
	}

	private static void throwNull(int index) {
		String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
		throw new IllegalArgumentException(message);
	}
}
