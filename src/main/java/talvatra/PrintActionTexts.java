package talvatra;

/**
 * Label and tooltip of the print action.
 */
public final class PrintActionTexts {
    private PrintActionTexts() {
    }

    public static String label() {
        return "&Print...";
    }

    public static String tooltip() {
        return "Print the current view.";
    }
}
