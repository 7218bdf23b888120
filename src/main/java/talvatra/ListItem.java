package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of a list or choice that the user sees by its display name.
 */
public interface ListItem {

    /** Orders items by their display names, in the shared name order. */
    Comparator<ListItem> COMPARATOR = (first, second) -> Comparators.compareNames(first.getDisplayName(), second.getDisplayName());

    @NotNull
    String getDisplayName();
}
