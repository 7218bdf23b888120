package talvatra;

/**
 * Texts of the action comparing repository files.
 */
public final class CompareRepositoryTexts {
    private CompareRepositoryTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Compare Repository Files");
    }
}
