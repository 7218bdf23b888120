/*
 * Column whose checked state for a CommitSettings row is whether the row is in a set supplied by
 * the caller. Toggling adds the row to or removes it from that same set, so the owner of the set
 * sees every change.
 */
package talvatra;

import java.util.Set;

final class ProcessedItemFilter extends FixedColumn {
    private final Set items;

    public static Column of(final Set itemsArray) {
        return new ProcessedItemFilter(itemsArray);
    }

    private ProcessedItemFilter(final Set items) {
        this.items = items;
    }

    protected boolean contains(final CommitSettings item) {
        return items.contains(item);
    }

    protected void setContained(final CommitSettings item, final boolean included) {
        if (included) {
            // Adding an item already present and removing an absent item both leave the set
            // unchanged.
            items.add(item);
        } else {
            items.remove(item);
        }
    }

    @Override
    protected void setContained(final Object item, final boolean included) {
        // A row that is not a CommitSettings throws ClassCastException here and in isContained.
        setContained((CommitSettings) item, included);
    }

    @Override
    protected boolean isContained(final Object item) {
        return contains((CommitSettings) item);
    }
}
