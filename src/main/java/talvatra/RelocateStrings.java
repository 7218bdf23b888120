/*
 * Texts for the relocate action and dialog; getTitle and getMenuText both come from getName.
 */
package talvatra;

/**
 * Fixed relocate texts. Only getTitle goes through Strings.localize.
 */
public final class RelocateStrings {
    public static String getTitle() {
        return Strings.localize(getName());
    }

    public static String getName() {
        return "Relocate";
    }

    public static String getFromUrlLabel() {
        return "From URL";
    }

    public static String getToUrlLabel() {
        return "To URL";
    }

    public static String getMenuText() {
        return getName();
    }

    /**
     * Appends the path unchanged, e.g. "src" gives "Relocate Directory src".
     */
    public static String getDirectoryTitle(String localPath) {
        return "Relocate Directory " + localPath;
    }

    public static String getHelpText() {
        return "Enter the new repository URL if the repository is now accessible at a different one.";
    }
}
