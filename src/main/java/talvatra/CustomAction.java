package talvatra;

/**
 * Id, label and keymap category of the action running a user-defined command.
 */
public final class CustomAction {
    public static final ActionId ID = ActionId.of("custom-action");
    public static final String LABEL = Strings.localize("Custom Action");
    public static final String CATEGORY = "Custom";

    private CustomAction() {
    }
}
