package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled drop-down of items; subclasses say how an item reads.
 */
abstract class ItemListControl extends CheckBoxWidget {

    protected ItemListControl(@Nullable final String label, @NotNull final Composite parent) {
        super(label != null ? label : "", parent);
    }

    /**
     * The text the drop-down shows for the item.
     */
    @NotNull
    protected abstract String getLabel(@NotNull Object item);

    /**
     * Shows the items in place of the ones before; the first one is chosen.
     */
    public void setItems(@NotNull final List<?> items) {
        removeAll();
        for (Object item : items) {
            addItem(getLabel(item), item);
        }
    }
}
