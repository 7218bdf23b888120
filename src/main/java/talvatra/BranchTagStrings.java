package talvatra;

/**
 * Texts of the Go To menu's repository root, branch and tag actions and of their keymap entries.
 */
public final class BranchTagStrings {
    private BranchTagStrings() {
    }

    public static String getRootLabel() {
        return Strings.localize("Repository Root");
    }

    public static String getRootDescription() {
        return "Go to the root of the repository in the repository browser.";
    }

    public static String getBranchLabel() {
        return Strings.withEllipsis(getBranchActionTitle());
    }

    public static String getBranchDescription() {
        return "Go to the same location in another branch or tag.";
    }

    public static String getBranchActionTitle() {
        return Strings.localize("Branch");
    }

    public static String getTagActionTitle() {
        return Strings.localize("Tag");
    }
}
