package talvatra;

/**
 * Label and tooltip of the find action.
 */
public final class FindActionTexts {
    private FindActionTexts() {
    }

    public static String label() {
        return "&Find...";
    }

    public static String tooltip() {
        return "Find text in the current view.";
    }
}
