package talvatra;

import com.miratra.talvatra.ActionIds;

/**
 * The actions that open a transaction and step through the transactions of the transactions view.
 */
public final class TransactionActions {
    private TransactionActions() {
    }

    public static void register(final NameRegistry registry) {
        registry.register(ActionIds.OPEN_TRANSACTION, Strings.localize("Open Transaction"));
        registry.register(ActionIds.TRANSACTION_SHOW_CHANGES, Strings.localize("Show Transaction Changes"));
        registry.register(ActionIds.FIRST_TRANSACTION, Strings.localize("First Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777223);
        registry.register(ActionIds.PREVIOUS_TRANSACTION, Strings.localize("Previous Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777217);
        registry.register(ActionIds.NEXT_TRANSACTION, Strings.localize("Next Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777218);
        registry.register(ActionIds.LAST_TRANSACTION, Strings.localize("Last Transaction")).setShortcut(KeyModifiers.getNavigationModifier(), 16777224);
    }
}
