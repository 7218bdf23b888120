package talvatra;

/**
 * Texts of the Properties menu and of its keymap entries.
 */
public final class PropertyTexts {
    private PropertyTexts() {
    }

    public static String getPropertiesLabel() {
        return Strings.localize("Properties");
    }

    public static String getOverviewLabel() {
        return Strings.localize("Properties Overview");
    }

    public static String getEditLabel() {
        return Strings.withEllipsis(Strings.localize("Edit Properties"));
    }

    public static String getKeywordsLabel() {
        return Strings.withEllipsis(Strings.localize("Keywords"));
    }

    public static String getKeywordsDescription() {
        return "Set the svn:keywords property of the selected files.";
    }

    public static String getNeedsLockLabel() {
        return Strings.withEllipsis(Strings.localize("Needs Lock"));
    }

    public static String getNeedsLockDescription() {
        return "Set or clear the svn:needs-lock property of the selected files.";
    }
}
