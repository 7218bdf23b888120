package talvatra;

/**
 * Registers the actions of text views in a keymap category.
 */
public final class TextViewActions {
    private TextViewActions() {
    }

    public static void register(final String category, final NameRegistry registry) {
        registry.register(ActionId.of("goto-line"), Strings.localize("Go to Line")).setCategory(category).setShortcut(KeyModifiers.PRIMARY, 'l');
    }
}
