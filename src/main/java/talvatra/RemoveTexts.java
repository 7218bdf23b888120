package talvatra;

/**
 * Texts of the Remove command in menus and the keymap; the name and description are those of
 * {@link RemoveStrings}.
 */
public final class RemoveTexts {
    private RemoveTexts() {
    }

    public static String getTitle() {
        return RemoveStrings.getTitle();
    }

    public static String getLabel() {
        return Strings.withEllipsis(getTitle());
    }

    public static String getDescription() {
        return RemoveStrings.getDescription();
    }

    public static String getRemoveFromVersionControlLabel() {
        return Strings.localize("Remove from Version Control");
    }
}
