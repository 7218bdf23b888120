/*
 * Holds the application window, link builder, menu model and hooks that license handling needs,
 * and builds the license file installer from the given checker and link builder. promptRestart
 * asks the user to restart or exit after a license change. Depending on the choice, it either
 * defers the restart until the window exits or runs the caller's action.
 */
package talvatra;

import com.miratra.sc.application.Application;
import com.miratra.sc.application.ApplicationHooks;
import org.jetbrains.annotations.NotNull;

public final class LicenseController {

	private final Application parentWindow;
	private final PurchaseLinkBuilder messages;
	private final MenuModel menu;

	private final LicenseFileInstaller fileHandler;
	private final ApplicationHooks application;

	public LicenseController(@NotNull Application parentWindow, @NotNull PurchaseLinkBuilder messages, @NotNull MenuModel menu, @NotNull LicenseCheck licenseChecker, ApplicationHooks application) {
		this.parentWindow = parentWindow;
		this.messages = messages;
		this.menu = menu;
		this.application = application;
		this.fileHandler = new LicenseFileInstaller(licenseChecker, messages);
	}

	@NotNull
	public LicenseFileInstaller getFileHandler() {
		return this.fileHandler;
	}

	public PurchaseLinkBuilder getMessages() {
		return this.messages;
	}

	public void promptRestart(String actionId, ActionContext2 parent, final Runnable action) {
		// The confirm label reads restart or exit depending on whether the hooks support
		// restarting.
		String okLabel = this.application.isRestartSupported() ? PurchaseTexts.restartNowLabel() : PurchaseTexts.exitNowLabel();
		final Runnable restartTask = this.application.getRestartAction();

		CheckboxDialog dialog = new CheckboxDialog(
				MessageDialog.QUESTION,
				null,
				actionId,
				PurchaseTexts.restartRequiredMessage(),
				PurchaseTexts.laterOrNowMessage(this.menu),
				okLabel,
				PurchaseTexts.exitLaterLabel(),
				true,
				parent
		);

		dialog.open(choice -> {
			// Choice 2 queues the restart action to run when the window exits; any other choice
			// runs the given action right away.
			if (choice == 2) {
				this.parentWindow.runOnExit(restartTask);
			}
			else {
				action.run();
			}
		});
	}
}
