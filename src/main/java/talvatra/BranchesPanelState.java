/*
 * Toggle task that mirrors whether the revision graph is in its default state. An observer
 * re-syncs the selected flag on every graph change, and running the task switches the graph to the
 * default state.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class BranchesPanelState extends AbstractProgressTask {
	private final RevisionGraph source;

	public BranchesPanelState(@NotNull final RevisionGraph graphModel) {
		if (graphModel == null) {
			throwNull(0);
		}

		this.source = graphModel;
		setEnabled(true);
		graphModel.addObserver((OfflineListener) changedModel -> BranchesPanelState.this.updateFromSource());
		// Sets the initial selected flag before any graph change has notified the observer.
		this.updateFromSource();
	}

	@Override
	protected void execute() {
		this.source.setDefaultState();
	}

	private void updateFromSource() {
		this.setSelected(this.source.isDefaultState());
	}

	private static void throwNull(int index) {
		// Whatever index is passed, the message names argument 0.
		String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
		throw new IllegalArgumentException(message);
	}
}
