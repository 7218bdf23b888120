package talvatra;

import java.util.Comparator;

/**
 * A grouping of items for sorting: the items the predicate accepts come before the others.
 */
abstract class ItemPredicate implements Comparator<Object> {
    protected abstract boolean accepts(Object item);

    @Override
    public int compare(final Object first, final Object second) {
        return Boolean.compare(accepts(second), accepts(first));
    }
}
