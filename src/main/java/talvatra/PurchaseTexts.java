/*
 * Supplies the fixed English labels, messages and purchase URLs used by the licensing dialogs.
 * Most methods return constants; the message builders compose text from other members and the
 * platform.
 */
package talvatra;

import com.miratra.talvatra.ActionIds;

public final class PurchaseTexts {
	public static String exitNowLabel() {
		return "Exit Now";
	}

	public static String restartNowLabel() {
		return "Restart Now";
	}

	public static String exitLaterLabel() {
		return "Exit Later";
	}

	public static String purchaseUrl(String params) {
		// params is appended after the query mark without any encoding.
		return "https://shop.example/purchase?" + params;
	}

	public static String purchaseUpdateUrl(String licenseFile, String params) {
		return "https://shop.example/purchase-update?licenseFile=" + licenseFile + "&" + params;
	}

	public static String abortEvaluationTitle() {
		// The title is the localized form of abortEvaluationKey, while abortEvaluationLabel
		// returns the same text unlocalized.
		return Strings.localize(abortEvaluationKey());
	}
	public static String abortEvaluationKey() {
		return "Abort Evaluation";
	}
	public static String abortEvaluationLabel() {
		return "Abort Evaluation";
	}

	public static String continueLabel() {
		return "Continue";
	}

	public static String abortEvaluationQuestion() {
		return "Do you want to abort the evaluation of TalvaTra Professional?";
	}

	public static String abortEvaluationMessage() {
		StringBuilder sb = new StringBuilder();
		sb.append("Aborting the evaluation of TalvaTra Professional will disable a lot of outstanding features and");
		sb.append(" switch to the time-unlimited free Foundation version.");
		// Two newlines leave a blank line before the hint, which quotes continueLabel so the text
		// matches the button.
		sb.append("\n");
		sb.append("\n");
		sb.append("Click '").append(continueLabel()).append("' to continue with the free evaluation.");
		return sb.toString();
	}

	public static String restartRequiredMessage() {
		return "TalvaTra has to be restarted for the license changes to take effect.";
	}

	public static String laterOrNowMessage(MenuModel menu) {
		StringBuilder sb = new StringBuilder();
		sb.append("You can do that now or later");

		// On macOS no menu item is named. Elsewhere the exit item's name is appended, giving, for
		// an item named Exit, "You can do that now or later by using Exit."
		if (!Platform.isMacOs()) {
			sb.append(" by using ");
			sb.append(menu.getMenuItemName(ActionIds.exitId));
		}
		sb.append(".");

		return sb.toString();
	}
}
