package talvatra;

import java.util.Comparator;

/**
 * A grouping of items for sorting by a numeric key: items with a lower key come first.
 */
abstract class ItemFunction implements Comparator<Object> {
    protected abstract long keyOf(Object item);

    @Override
    public int compare(final Object first, final Object second) {
        return Long.compare(keyOf(first), keyOf(second));
    }
}
