package talvatra;

/**
 * Label of the save action.
 */
public final class SaveActionTexts {
    private SaveActionTexts() {
    }

    public static String label() {
        return "&Save";
    }
}
