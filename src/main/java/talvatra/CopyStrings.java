package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels of the actions that copy names, paths, URLs and revisions to the clipboard.
 */
public final class CopyStrings {

    private CopyStrings() {
    }

    @NotNull
    public static String getCopyNameLabel() {
        return "Copy Name";
    }

    @NotNull
    public static String getCopyPathLabel() {
        return "Copy Path";
    }

    @NotNull
    public static String getCopyRelativePathLabel() {
        return "Copy Relative Path";
    }

    @NotNull
    public static String getCopyRelativePathAndRevisionLabel() {
        return "Copy Relative Path and Revision";
    }

    @NotNull
    public static String getCopyUrlLabel() {
        return "Copy URL";
    }

    @NotNull
    public static String getCopyRevisionNumberLabel() {
        return "Copy Revision Number";
    }
}
