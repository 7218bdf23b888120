package talvatra;

/**
 * Texts of the customize action.
 */
public final class CustomizeTexts {
    public static final String LABEL = Strings.localize("Customize");

    private CustomizeTexts() {
    }
}
