package talvatra;

/**
 * Texts of the relocate action.
 */
public final class RelocateTexts {
    private RelocateTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Relocate");
    }
}
