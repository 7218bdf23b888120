package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the state of a transaction item, for actions that work on the selectable ones.
 */
@FunctionalInterface
public interface StateResolver {

    @NotNull
    EntryState resolve(@NotNull TransactionItem item);
}
