package talvatra;

/**
 * Registers the navigation and view actions of the compare viewer in a keymap category.
 */
public final class ChangeNavigationActions {
    private ChangeNavigationActions() {
    }

    public static void registerNavigationActions(final String category, final NameRegistry registry) {
        final int modifier = KeyModifiers.getNavigationModifier();
        registry.register(ViewBinder.FIRST_DIFFERENCE, Strings.localize("First Difference")).setCategory(category).setShortcut(modifier, 16777223);
        registry.register(ViewBinder.PREVIOUS_DIFFERENCE, Strings.localize("Previous Difference")).setCategory(category).setShortcut(modifier, 16777217);
        registry.register(ViewBinder.NEXT_DIFFERENCE, Strings.localize("Next Difference")).setCategory(category).setShortcut(modifier, 16777218);
    }

    public static void registerViewActions(final String category, final NameRegistry registry) {
        registry.register(ViewBinder.IGNORE_WHITESPACE, Strings.localize("Ignore Whitespace")).setCategory(category);
    }
}
