/*
 * Asks whether an existing file may be overwritten during a directory export. The button ids it
 * sets are the values DirectoryExportWriter.exportPath switches on: 8 overwrite, 24 overwrite all,
 * 4 skip, 20 skip all, and -1 for cancel, which falls to the default branch and stops the export.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

class OverwriteQuestionDialog extends MessageDialog {
	final DirectoryExportWriter owner;

	OverwriteQuestionDialog(final DirectoryExportWriter owner, final MessageIconPanel iconPanel, final String errorMessage, final String dialogShortMessage, final String dialogMessage, final String dialogDetailsMessage, final ActionContext2 errorSink) {
		super(iconPanel, errorMessage, dialogShortMessage, dialogMessage, dialogDetailsMessage, errorSink);
		this.owner = owner;
	}

	@Override
	protected Button createButtons(final @NotNull DialogButtonBar buttonBar, final @NotNull Settings2 settings2) {
		final Button buttonYes = addButton(ExportBackupMessages.getOverwriteButtonText(), 8, ButtonRole.AFFIRMATION, buttonBar, settings2);
		addButton(ExportBackupMessages.getOverwriteAllLabel(), 24, ButtonRole.AFFIRMATION, buttonBar, settings2);
		addButton(ExportBackupMessages.getSkipLabel(), 4, ButtonRole.AFFIRMATION, buttonBar, settings2);
		addButton(ExportBackupMessages.getSkipAllLabel(), 20, ButtonRole.AFFIRMATION, buttonBar, settings2);
		addButton(Strings.cancelLabel(), -1, ButtonRole.CANCEL, buttonBar, null);
		// The Overwrite button is the one returned to the base class; the other four are only
		// added to the bar.
		return buttonYes;
	}
}
