/*
 * Fixed English texts for the fix command. Only getTitle goes through Strings.localize, and both
 * getTitle and getCommandName come from getLabel, so changing "Fix" there changes both.
 */
package talvatra;

public final class FixStrings {
    public static String getTitle() {
        return Strings.localize(getLabel());
    }

    public static String getCommandName() {
        return getLabel();
    }

    public static String getLabel() {
        return "Fix";
    }

    public static String getDescription() {
        return "If the selected directory or files are in a abnormal state, this command can help to fix it.";
    }

    /**
     * The singular form is chosen only for exactly one conflict; 0 and 2 both take the plural,
     * e.g. 2 yields "Do you want to change back the case of 2 files?".
     */
    public static String getChangeCaseQuestion(int conflicts) {
        return conflicts == 1 ? "Do you want to change back the case of " + conflicts + " file?" : "Do you want to change back the case of " + conflicts + " files?";
    }

    /**
     * Uses the same one-versus-other split as getChangeCaseQuestion, so the question and the hint
     * always agree in number for a given count.
     */
    public static String getChangeCaseHint(int conflicts) {
        return conflicts == 1 ? "You should change the file name back to the original case and, if the case change was intentionally, rename the file in the Repository Browser." : "You should change the file names back to the original cases and, if the case changes were intentionally, rename the files in the Repository Browser.";
    }

    public static String getButtonLabel() {
        return "Change";
    }

    /**
     * The text keeps a {0} placeholder for the caller to fill in.
     */
    public static String getProgressText() {
        return "Fixing {0}";
    }
}
