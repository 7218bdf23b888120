/*
 * Task that opens a new register dialog with the shared license controller each time it executes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RegisterTask extends AbstractProgressTask {
	private final LicenseController controller;

	private final ActionContext2 parent;

	/**
	 * Factory that sets the registration button text and prompt; the public constructor leaves the
	 * name and description unset.
	 */
	public static AbstractProgressTask create(LicenseController controller, ActionContext2 parent) {
		AbstractProgressTask result = new RegisterTask(controller, parent);
		result.setName(RegistrationTexts.getButtonText());
		result.setDescription(RegistrationTexts.getPrompt());
		return result;
	}

	public RegisterTask(@NotNull LicenseController controller, @NotNull ActionContext2 parent) {
		this.controller = controller;
		this.parent = parent;
	}

	@Override
	protected void execute() {
		final RegisterDialog dialog = new RegisterDialog(this.controller, this.parent);
		dialog.open(DialogCallback.DEFAULT);
	}
}
