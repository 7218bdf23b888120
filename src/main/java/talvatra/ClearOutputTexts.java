package talvatra;

/** Texts that may appear in the GUI */
public final class ClearOutputTexts {
	public static String getClearOutputTitle() {
		return "Clear Output";
	}

	public static String getClearOutputDescription() {
		return "Clear the Output tool window.";
	}
}
