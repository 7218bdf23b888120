/*
 * Toggle task for showing merged revisions. Its selected flag starts from the graph's show-merged
 * setting, running it flips that setting, and it is enabled only for a non-empty selection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ToggleMergedCommand extends BaseTask {
	private final RevisionGraph model;

	protected boolean isEnabled(@NotNull RevisionSelection selection) {
		if (selection == null) {
			throwNull(1);
		}

		return !selection.isEmpty();
	}

	protected void execute(@NotNull RevisionSelection selection) {
		if (selection == null) {
			throwNull(2);
		}

		// The new value is read from the graph at run time, so repeated runs alternate between
		// shown and hidden.
		this.model.setShowMerged(!this.model.isShowMerged());
	}

	public ToggleMergedCommand(RevisionGraph model, @NotNull LogSelection logSelection) {
		super(logSelection);
		if (logSelection == null) {
			throwNull(0);
		}

		this.model = model;
		this.setEnabled(true);
		this.setSelected(model.isShowMerged());
		this.updateState();
	}

	@Override
	protected void execute(@NotNull Object selection) {
		this.execute((RevisionSelection) selection);
	}

	@Override
	protected boolean isEnabled(@NotNull Object selection) {
		return this.isEnabled((RevisionSelection) selection);
	}

	/**
	 * The constructor check (index 0) reports argument 1, the logSelection position; method checks
	 * 1 and 2 report argument 0.
	 */
	private static void throwNull(int index) {
		Object[] args = new Object[1];
		switch (index) {
			case 1:
			case 2:
				args[0] = "0";
				break;
			default:
				args[0] = "1";
				break;
		}

		String message = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(message);
	}
}
