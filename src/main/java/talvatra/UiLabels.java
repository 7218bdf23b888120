/*
 * Fixed English labels for the authentication settings UI. Each getter returns a constant string,
 * and "Repository" serves as both a label and a title.
 */
package talvatra;

public final class UiLabels {
	public static String getDeleteLabel() {
		// Also used as the name of the realm table's delete action.
		return "Delete";
	}

	public static String getShowPasswordsLabel() {
		return "Show Passwords";
	}

	public static String getRealmLabel() {
		return "Realm";
	}

	public static String getPasswordPassphraseLabel() {
		return "Password/Passphrase";
	}

	public static String getRepositoryLabel() {
		return "Repository";
	}

	public static String getRepositoryTitle() {
		return "Repository";
	}

	public static String getUserNameLabel() {
		return "User Name";
	}

	public static String getLastUsedAtLabel() {
		return "Last Used At";
	}

	public static String getSavePasswordLabel() {
		return "Save password";
	}

	public static String getSavePassphraseLabel() {
		return "Save passphrase";
	}
}
