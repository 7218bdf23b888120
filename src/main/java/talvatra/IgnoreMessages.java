package talvatra;

/**
 * Texts of the Ignore command and its dialogs.
 */
public final class IgnoreMessages {
    private IgnoreMessages() {
    }

    public static String getIgnoreCaption() {
        return "Ignore";
    }

    public static String getIgnoreText() {
        return "Ignore";
    }

    public static String getIgnoreButton() {
        return "Ignore";
    }

    public static String getIgnorePatternsTitle() {
        return "Ignore Patterns";
    }

    public static String getAddParentsQuestion() {
        return "Do you want to add the unversioned parent directories?";
    }

    public static String getUnversionedParentMessage() {
        return "At least one of the selected files is located in an unversioned directory. To ignore "
               + "the files, their parent directories need to be added to version control first.";
    }

    public static String getIgnoreConfirmation(final boolean multiple) {
        return multiple ? "Do you want to ignore the selected directories?" : "Do you want to ignore the selected directory?";
    }

    public static String getParentWarning(final boolean multiple) {
        return (multiple ? "The parent directories of the selected directories" : "The parent directory of the selected directory")
               + " will be added to version control.";
    }

    /**
     * Explains where the ignore pattern goes; the menu model is the one of the client that runs
     * the command.
     */
    public static String getSvnIgnoreHint(final MenuModel clientModel) {
        return "The names will be added to the svn:ignore property of the parent directory.";
    }
}
