package talvatra;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for lists kept sorted.
 */
public final class SortedLists {

    private SortedLists() {
    }

    /**
     * Inserts the item at its place in the sorted list. An element that compares equal to the
     * item is replaced by it, unless duplicates are allowed; then the item goes after the equal
     * elements.
     */
    public static <T> void insertSorted(@NotNull final List<T> list, final T item, @NotNull final Comparator<? super T> comparator, final boolean allowDuplicates) {
        int index = Collections.binarySearch(list, item, comparator);
        if (index < 0) {
            list.add(-index - 1, item);
        }
        else if (allowDuplicates) {
            while (index < list.size() && comparator.compare(list.get(index), item) == 0) {
                index++;
            }
            list.add(index, item);
        }
        else {
            list.set(index, item);
        }
    }
}
