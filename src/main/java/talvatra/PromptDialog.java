/*
 * Message dialog with an extra-options button, an optional affirmation button and a cancel button.
 * The two factories differ only in the icon, INFORMATION or QUESTION. Their parameters list
 * cancelLabel before key, and they pass these on in the constructor's order.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PromptDialog extends MessageDialog {
	private final BrowserAction extraOptions;
	private String secondaryLabel;

	public static PromptDialog createDialog(
		@Nullable String title, String message, String selectedValue, String password, String cancelLabel, String key, boolean modal, ActionContext2 context
	) {
		return new PromptDialog(INFORMATION, title, message, selectedValue, password, key, cancelLabel, modal, context);
	}

	public static PromptDialog createDialogWithOptions(
		@Nullable String title, String message, String selectedValue, String password, String cancelLabel, String key,
		boolean modal, ActionContext2 context
	) {
		return new PromptDialog(QUESTION, title, message, selectedValue, password, key, cancelLabel, modal, context);
	}

	/**
	 * The cancel button's label comes from this field, which starts as Strings.cancelLabel() and
	 * is changed only by setCancelLabel; the constructor's cancelLabel goes to the extra-options
	 * action instead.
	 */
	private String cancelLabel = Strings.cancelLabel();

	private PromptDialog(@NotNull MessageIconPanel iconPanel, @Nullable String title, @NotNull String message, @NotNull String affirmationLabel, String secondaryLabel, @NotNull String key, @NotNull String cancelLabel, boolean modal, @NotNull ActionContext2 context) {
		// Modal dialogs add 65536 to the fixed 0x860 style bits.
		super((modal ? 65536 : 0) | 0x860, iconPanel, title, message, affirmationLabel, secondaryLabel, context);
		if (iconPanel == null) {
			throwNullError(0);
		}
		if (message == null) {
			throwNullError(1);
		}
		if (affirmationLabel == null) {
			throwNullError(2);
		}
		if (key == null) {
			throwNullError(3);
		}
		if (cancelLabel == null) {
			throwNullError(4);
		}
		if (context == null) {
			throwNullError(5);
		}
		this.extraOptions = new BrowserAction(cancelLabel, key, message, context);
		this.secondaryLabel = secondaryLabel;
	}

	@Override
	protected Button createButtons(@NotNull DialogButtonBar buttonBar, @NotNull Settings2 settings) {
		if (buttonBar == null) {
			throwNullError(6);
		}
		if (settings == null) {
			throwNullError(7);
		}
		// Buttons are added as extra options first, then the affirmation button with id 2 only
		// when secondaryLabel is non-null, then cancel with id -1; the extra-options button is the
		// one returned.
		Button otherButton = addButton(this.extraOptions, ButtonRole.OTHER, buttonBar, settings);
		if (this.secondaryLabel != null) {
			addButton(this.secondaryLabel, 2, ButtonRole.AFFIRMATION, buttonBar, settings);
		}
		addButton(this.cancelLabel, -1, ButtonRole.CANCEL, buttonBar, null);
		return otherButton;
	}

	public void setCancelLabel(@NotNull String cancelLabel) {
		if (cancelLabel == null) {
			throwNullError(9);
		}
		this.cancelLabel = cancelLabel;
	}

	/**
	 * Maps each index to the argument it reports, e.g. a null key (index 3) reports 5 and a null
	 * context (index 5) reports 8; indexes 0, 6 and 9 report 0.
	 */
	private static void throwNullError(int i) {
		Object[] objects = new Object[1];
		switch (i) {
			case 1:
				objects[0] = "2";
				break;
			case 2:
				objects[0] = "3";
				break;
			case 3:
				objects[0] = "5";
				break;
			case 4:
				objects[0] = "6";
				break;
			case 5:
				objects[0] = "8";
				break;
			case 7:
				objects[0] = "1";
				break;
			default:
				objects[0] = "0";
				break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", objects);
		throw new IllegalArgumentException(msg);
	}
}
