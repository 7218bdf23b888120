package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Uses a sort key of a table as the table's comparator: a key that orders rows decides, any other
 * leaves the order to the column sort.
 */
final class ComparatorAdapter implements Comparator {
    @NotNull
    private final MenuContributor key;

    ComparatorAdapter(@NotNull final MenuContributor key) {
        this.key = key;
    }

    @Override
    public int compare(final Object first, final Object second) {
        return key instanceof Comparator ? ((Comparator) key).compare(first, second) : 0;
    }
}
