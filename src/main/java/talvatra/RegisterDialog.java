/*
 * Dialog where the user picks a license file and installs it; checkEditor validates the file
 * chooser, which also receives the buttons listed in createButtons. Pressing OK hands the file to
 * the controller's installer. Its callback writes the license bytes, then finishInstall asks about
 * restarting, and the dialog closes only through the action the controller chooses. A debug
 * preference adds a button that jumps straight to that restart prompt.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RegisterDialog extends BaseDialog implements CheckingEditor {
	/**
	 * The buttons that need a license file to be chosen.
	 */
	private final List<Button> buttons = new ArrayList<>();
	/**
	 * Read once when the class loads; when true, createButtons adds the Exit/Restart button.
	 */
	private static final boolean showExitButton = Preferences.getBoolean("debug.register.showExit", false);

	private final LicenseController controller;
	private final String registrationId;

	private FileChooserEditor fileChooser;

	public RegisterDialog(@NotNull LicenseController controller, @NotNull ActionContext2 parent) {
		super(268437616, "suRegister", "Register TalvaTra Professional/Enterprise", "To use the professional features after the evaluation period, you need to purchase a TalvaTra Professional license.", parent);
		this.controller = controller;
		// The register title also serves as the action id passed to the browser action, the
		// installer and the restart prompt.
		this.registrationId = RegistrationTexts.getRegisterTitle();

		setTitle(this.registrationId);
		getOkButton().setName(RegistrationTexts.getTitle());
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull Composite parentControl) {
		// Init
		final Composite control = CompositeUtils.createComposite(parentControl);

		// File
		final String templateTitle = "Select License File";
		ChooserTitle title = new ChooserTitle(templateTitle);
		FileFilter filter = FileFilter.create(null, title, templateTitle);
		this.fileChooser = FileChooserEditor.create(RegistrationTexts.getFileLabel(), filter, getContext(), control);
		// Registering this dialog as the checker makes checkEditor run for the file chooser's
		// editor.
		getEditorRegistry().registerCheckingEditor(this.fileChooser.getEditor(), this);

		String licenseText = "After purchase you have received an email with an attached license file. Save the license file on your disk and select it below.";
		// The label width is 400 multiplied by the control's scale factor.
		Control licenseLabel = LabelFactory.create(licenseText, ApplicationContext.getInstance().getDefaultFont(), 400 * AntialiasUtil.getScale(control), control);

		// Layout
		this.fileChooser.setAffectedButtons(this.buttons);

		GridLayoutHelper layout = GridLayoutHelper.create(control);
		layout.setMargins(true);

		layout.add(licenseLabel, layout.currentRow(), 0, 1, 3);
		layout.addGap();
		layout.add(this.fileChooser, layout.currentRow(), 0);
		return control;
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws ValidationException {
		if (editor == this.fileChooser.getEditor()) {
			final Path selectedPath = this.fileChooser.getPath();
			// A missing selection, or a path that is not a regular file such as a directory, fails
			// validation with the select-file message.
			if (selectedPath == null || !Files.isRegularFile(selectedPath)) {
				throw new ValidationException(LicenseConfig.getSelectFileMessage());
			}
		}
	}

	@Override
	protected void createButtons(@NotNull DialogButtonBar buttons) {
		final LinkInfo linkInfo = this.controller.getMessages().createLink("register");
		// The registration button opens the "register" purchase link in the browser and reports
		// failures under the dialog's action id.
		Button registrationButton = buttons.createButton(new BrowserAction(linkInfo.title, linkInfo.url, this.registrationId, getContext()), ButtonRole.OTHER);
		Button installButton = buttons.createButton(getOkButton(), ButtonRole.AFFIRMATION);
		if (showExitButton) {
			buttons.createButton(new ExitRestartTask(this, "Exit/Restart"), ButtonRole.AFFIRMATION);
		}
		buttons.createButton(new Button2(this, Strings.cancelLabel(), -1), ButtonRole.CANCEL);

		// Only the registration and install buttons go into the list given to the file chooser;
		// cancel and the debug button stay out.
		this.buttons.add(registrationButton);
		this.buttons.add(installButton);
		setDefaultButton(installButton);
	}

	@Override
	protected void okPressed() {
		// Returns early when validation fails, so the path below has already passed checkEditor.
		if (!isInputValid()) {
			return;
		}

		final Path file = Preconditions.checkNotNull(this.fileChooser.getPath());
		final LicenseFileInstaller fileHandler = controller.getFileHandler();

		// The installer shows the license info, and its task passes the bytes to this consumer,
		// which writes the file and then calls finishInstall.
		fileHandler.validateAndInstall(file, fileChooser.getEditor(), registrationId, getContext(), (Consumer<byte[]>) bytes -> fileHandler.writeLicenseFile(bytes, registrationId, getContext(), this::finishInstall));
	}

	/**
	 * Package-private so that ExitRestartTask can reach the restart prompt without reading or
	 * writing a license.
	 */
	final void finishInstall() {
		// The dialog closes through super.okPressed only when the user picks the option that does
		// not end the program.
		controller.promptRestart(registrationId, getContext(), super::okPressed);
	}
}
