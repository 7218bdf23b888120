package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the user confirms marking the selected files as replaced.
 */
final class MarkReplacedItemCallback implements Runnable {
    @NotNull
    private final MarkReplacedAction action;
    @NotNull
    private final ItemList items;

    MarkReplacedItemCallback(@NotNull final MarkReplacedAction action, @NotNull final ItemList items) {
        this.action = action;
        this.items = items;
    }

    @Override
    public void run() {
        action.markReplaced(items.getItems());
    }
}
