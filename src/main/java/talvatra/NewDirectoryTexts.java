package talvatra;

/**
 * Texts of the new directory action.
 */
public final class NewDirectoryTexts {
    private NewDirectoryTexts() {
    }

    public static String localizedTitle() {
        return Strings.localize("New Directory");
    }
}
