/*
 * Supplies fixed display texts for log and change actions and a hint about relative path names,
 * each from a static method.
 */
package talvatra;

public final class ActionTexts {

    public static String getLogName() {
        // Only this text passes through Strings.localize; the others are returned as literals.
        return Strings.localize("Log");
    }

    public static String getLogDescription() {
        return "Show the log for the selected file.";
    }

    public static String getChangesName() {
        return "Changes";
    }

    public static String getChangesDescription() {
        return "Show the changes of the selected file for this revision.";
    }

    public static String getRelativePathHint() {
        return "The name may be a relative path, such as 'dir/subdir', to create several levels at once.";
    }
}
