package talvatra;

/**
 * Texts of the Add command in menus and the keymap.
 */
public final class AddTexts {
    private AddTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Add");
    }

    public static String getLabel() {
        return Strings.withEllipsis(getTitle());
    }

    public static String getDescription() {
        return "Add unversioned files or directories to version control.";
    }
}
