/*
 * Progress task that, when executed, opens the confirmation dialog with the stored license store,
 * context and controller, using DialogCallback.DEFAULT.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ConfirmActionTask extends AbstractProgressTask {
	private final ActionContext2 context;
	private final LicenseStore session;
	private final LicenseController listener;

	public ConfirmActionTask(@NotNull LicenseStore session, @NotNull ActionContext2 context, @NotNull LicenseController listener) {
		super();
		if (session == null) {
			throwNullError(0);
		}
		if (context == null) {
			throwNullError(1);
		}
		if (listener == null) {
			throwNullError(2);
		}
		this.session = session;
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void execute() {
		new ConfirmDialog(this.session, this.context, this.listener).open(DialogCallback.DEFAULT);
	}

	/**
	 * Index 1 reports argument 1, index 2 argument 2, and anything else argument 0, matching the
	 * constructor's parameter positions.
	 */
	private static void throwNullError(int i) {
		Object[] objects = new Object[1];
		switch (i) {
			case 1:
				objects[0] = "1";
				break;
			case 2:
				objects[0] = "2";
				break;
			default:
				objects[0] = "0";
				break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", objects);
		throw new IllegalArgumentException(msg);
	}
}
