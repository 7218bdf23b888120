package talvatra;

import com.miratra.talvatra.ActionIds;
import org.jetbrains.annotations.NotNull;

/**
 * The menu items that open the selected transaction and step through the transactions of the
 * Transactions view, with the names TransactionActions registers for them in the keymap.
 */
public final class TransactionFilterActions {
    private TransactionFilterActions() {
    }

    public static void addTo(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext) {
        buildContext.addAction(ActionIds.OPEN_TRANSACTION, Strings.localize("Open Transaction"));
        menu.addAction(ActionIds.OPEN_TRANSACTION);
        buildContext.addAction(ActionIds.TRANSACTION_SHOW_CHANGES, Strings.localize("Show Transaction Changes"));
        menu.addAction(ActionIds.TRANSACTION_SHOW_CHANGES);
        buildContext.addAction(ActionIds.FIRST_TRANSACTION, Strings.localize("First Transaction"));
        menu.addAction(ActionIds.FIRST_TRANSACTION);
        buildContext.addAction(ActionIds.PREVIOUS_TRANSACTION, Strings.localize("Previous Transaction"));
        menu.addAction(ActionIds.PREVIOUS_TRANSACTION);
        buildContext.addAction(ActionIds.NEXT_TRANSACTION, Strings.localize("Next Transaction"));
        menu.addAction(ActionIds.NEXT_TRANSACTION);
        buildContext.addAction(ActionIds.LAST_TRANSACTION, Strings.localize("Last Transaction"));
        menu.addAction(ActionIds.LAST_TRANSACTION);
    }
}
