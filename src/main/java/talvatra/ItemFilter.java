package talvatra;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the items of a table that belong to a set of changes.
 */
public interface ItemFilter {
    /**
     * The items that stand for one of the changes.
     */
    @NotNull
    Set filter(@NotNull Collection items, @NotNull Set changes);
}
