package talvatra;

/**
 * Texts of the Revert command in menus and the keymap.
 */
public final class RevertMessages {
    private RevertMessages() {
    }

    public static String getRevertMenuText() {
        return Strings.localize("Revert");
    }

    public static String getLabel() {
        return Strings.withEllipsis(getRevertMenuText());
    }

    public static String getDescription() {
        return "Revert local changes to the pristine copy.";
    }
}
