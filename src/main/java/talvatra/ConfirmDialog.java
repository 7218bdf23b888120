/*
 * Question dialog that asks whether to abort the evaluation. Choosing the abort button deletes the
 * license file and, on success, hands control to the controller's restart prompt, passing it a
 * callback that runs the dialog's normal button handling.
 */
package talvatra;

import java.io.IOException;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

class ConfirmDialog extends MessageDialog {
	private final ActionContext2 context;
	private final LicenseStore session;
	private final LicenseController callback;

	protected ConfirmDialog(LicenseStore session, @NotNull ActionContext2 context, LicenseController callback) {
		super(QUESTION, null, PurchaseTexts.abortEvaluationKey(), PurchaseTexts.abortEvaluationQuestion(), PurchaseTexts.abortEvaluationMessage(), context);
		if (context == null) {
			throwNullError(0);
		}
		this.session = session;
		this.context = context;
		this.callback = callback;
		setTitle(PurchaseTexts.abortEvaluationKey());
	}

	@Override
	protected Button createButtons(@NotNull DialogButtonBar buttonBar, @NotNull Settings2 settings) {
		if (buttonBar == null) {
			throwNullError(1);
		}
		if (settings == null) {
			throwNullError(2);
		}
		// The abort button gets id 2, the id buttonPressed acts on; the continue button gets -1
		// and is the one returned.
		addButton(PurchaseTexts.abortEvaluationLabel(), 2, ButtonRole.AFFIRMATION, buttonBar, settings);
		return addButton(PurchaseTexts.continueLabel(), -1, ButtonRole.CANCEL, buttonBar, null);
	}

	@Override
	protected void buttonPressed(int id) {
		if (id == 2) {
			try {
				this.session.deleteLicenseFile();
			} catch (IOException e) {
				Dialogs.showError(null, PurchaseTexts.abortEvaluationKey(), RegistrationTexts.getErrorMessage(), RegistrationTexts.getDetailsText(e.getMessage()), false, this.context);
				return;
			}
			this.callback.promptRestart(PurchaseTexts.abortEvaluationKey(), this.context, () -> ConfirmDialog.super.buttonPressed(id));
			return;
		}
		super.buttonPressed(id);
	}

	/**
	 * Index 1 reports argument 0 and any other index reports argument 1: the constructor's context
	 * check (index 0) reports 1, and createButtons' checks report 0 and 1.
	 */
	private static void throwNullError(int i) {
		Object[] objects = new Object[1];
		switch (i) {
			case 1:
				objects[0] = "0";
				break;
			default:
				objects[0] = "1";
				break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", objects);
		throw new IllegalArgumentException(msg);
	}
}
