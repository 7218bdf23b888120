package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Styles the text of a tree row for one transaction item, if the item qualifies.
 */
@FunctionalInterface
public interface RevisionTexterListener {

    /**
     * Returns true if the item qualified (whether or not a style was set), which ends the search
     * for a style.
     */
    boolean updateTexterByTransactionRevision(@NotNull Menu2 texter, @NotNull TransactionItem item);
}
