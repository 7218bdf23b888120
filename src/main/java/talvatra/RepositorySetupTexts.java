/*
 * Fixed English texts for the local repository setup dialog and its progress task; getTitle
 * capitalizes the title text with Strings.capitalize.
 */
package talvatra;

/**
 * Texts for the local repository setup.
 */
public final class RepositorySetupTexts {

	public static String getTitle() {
		return Strings.capitalize(getTitleText());
	}

	public static String getTitleText() {
		return "Set Up Local Repository";
	}

	public static String getDescription() {
		return "Select the empty local directory where the repository shall be created. The repository will only be initialized now, content can be added later.";
	}

	public static String getProgressMessage() {
		return "Creating Repository";
	}

	public static String getImportPrompt() {
		return "Proceed with importing files into this repository";
	}

}
