package talvatra;

/**
 * Label and tooltip of the help action.
 */
public final class HelpActionTexts {
    private HelpActionTexts() {
    }

    public static String label() {
        return "&Help";
    }

    public static String tooltip() {
        return "Show the help for this window.";
    }
}
