package talvatra;

/**
 * Texts of the svn:keywords property action.
 */
public final class KeywordsTexts {
    private KeywordsTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Keywords");
    }
}
