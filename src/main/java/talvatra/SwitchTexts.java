package talvatra;

/**
 * Texts of the Switch command in menus and the keymap; name and description are those of
 * {@link SwitchStrings}.
 */
public final class SwitchTexts {
    private SwitchTexts() {
    }

    public static String getTitle() {
        return SwitchStrings.getLocalizedName();
    }

    public static String getLabel() {
        return Strings.withEllipsis(getTitle());
    }

    public static String getDescription() {
        return SwitchStrings.getDescription();
    }
}
