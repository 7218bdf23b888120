package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the confirmation that removes a stored tag/branch layout of a repository.
 */
final class LayoutMessages {

    private LayoutMessages() {
    }

    public static String getDismissLayoutLabel() {
        return "Remove Tag/Branch Layout";
    }

    public static String getDismissMessage(@NotNull SvnUrl root) {
        return "Do you want to remove the tag/branch layout stored for " + root.getUrl() + "?";
    }

    public static String getDismissWarning() {
        return "The browser is closed afterwards; the layout will be detected or asked for again when needed.";
    }

    public static String getDismissButton() {
        return "Remove";
    }
}
