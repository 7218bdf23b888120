/*
 * Selection-bound task that is enabled only while the revision selection is non-empty. When run,
 * it has the revision graph export HTML through the stored listener; the selection itself is not
 * passed to the export.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class FilterApplyCommand extends BaseTask {
	private final ActionContext2 listener;
	private final RevisionGraph model;

	protected boolean isEnabled(@NotNull RevisionSelection selection) {
		if (selection == null) {
			throwNull(3);
		}

		return !selection.isEmpty();
	}

	protected void execute(@NotNull RevisionSelection selection) {
		if (selection == null) {
			throwNull(4);
		}

		this.model.exportHtml(this.listener);
	}

	public FilterApplyCommand(@NotNull RevisionSelection selection, @NotNull RevisionGraph model, @NotNull ActionContext2 listener) {
		// The null checks run after super(selection), since the base constructor call must come
		// first.
		super(selection);
		if (selection == null) {
			throwNull(0);
		}

		if (model == null) {
			throwNull(1);
		}

		if (listener == null) {
			throwNull(2);
		}

		this.model = model;
		this.listener = listener;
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
	 * Indices 1 and 2 map to the model and listener positions. Every other index, including 3 and
	 * 4 from the selection checks, reports argument 0.
	 */
	private static void throwNull(int index) {
		Object[] args = new Object[1];
		switch (index) {
			case 1:
				args[0] = "1";
				break;
			case 2:
				args[0] = "2";
				break;
			default:
				args[0] = "0";
				break;
		}

		String message = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(message);
	}
}
