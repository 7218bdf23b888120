package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which transactions a transaction list shows: first asked whether it takes an item at
 * all, then whether the item is included.
 */
public interface TransactionFilter {
    /**
     * Called before a pass over the items.
     */
    void begin(@NotNull List items);

    boolean accept(@NotNull TransactionItem item);

    @NotNull
    FilterResult classify(@NotNull TransactionItem item);
}
