package talvatra;

/**
 * Label and tooltip of the action that checks out a single file.
 */
public final class CheckoutFileActionTexts {
    private CheckoutFileActionTexts() {
    }

    public static String label() {
        return "Check Out &File...";
    }

    public static String tooltip() {
        return "Check out the selected file from the repository.";
    }
}
