package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Check operations over the items of a tree or list whose items carry a check mark: toggling the
 * selected items and checking or unchecking all, each as one batch followed by one redraw.
 */
abstract class CheckableItemModel {
    /**
     * The items that take part in "check all", in display order.
     */
    protected abstract Collection getItems();

    protected abstract Collection getSelectedItems();

    /**
     * Whether the item is checked now.
     */
    protected abstract boolean isCheckable(@NotNull Object item);

    protected abstract boolean isItemVisible(@NotNull Object item);

    protected abstract void toggleItem(@NotNull Object item);

    protected abstract void redrawOnChange(@NotNull Set changed);

    protected abstract void beginBatch();

    protected abstract void endBatch();

    /**
     * Toggles the check mark of every visible selected item.
     */
    public void toggleSelected() {
        final Set changed = new HashSet();
        beginBatch();
        try {
            for (final Iterator it = getSelectedItems().iterator(); it.hasNext(); ) {
                final Object item = it.next();
                if (isItemVisible(item)) {
                    toggleItem(item);
                    changed.add(item);
                }
            }
        } finally {
            endBatch();
        }
        redrawOnChange(changed);
    }

    /**
     * Checks or unchecks all items.
     */
    public void setAllChecked(final boolean checked) {
        final Set changed = new HashSet();
        beginBatch();
        try {
            for (final Iterator it = getItems().iterator(); it.hasNext(); ) {
                final Object item = it.next();
                if (isCheckable(item) != checked) {
                    toggleItem(item);
                    changed.add(item);
                }
            }
        } finally {
            endBatch();
        }
        redrawOnChange(changed);
    }
}
