package talvatra;

/**
 * Texts of the svn:needs-lock property action.
 */
public final class NeedsLockTexts {
    private NeedsLockTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Needs Lock");
    }
}
