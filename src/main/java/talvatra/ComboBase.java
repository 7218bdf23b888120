package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only drop-down of items, with an optional label in front; subclasses say how an item
 * is shown.
 */
public abstract class ComboBase implements Editor {
    @Nullable
    private final Label label;
    @NotNull
    private final Combo combo;
    private final List<Object> items = new ArrayList<>();

    protected ComboBase(@Nullable final String label, @NotNull final Composite parent) {
        this.label = label != null ? CompositeUtils.createLabel(label, parent) : null;
        this.combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        Editor.register(this);
    }

    /**
     * The text shown for the item.
     */
    @NotNull
    protected String formatItem(@NotNull final Object item) {
        return item.toString();
    }

    @NotNull
    public Editor getEditor() {
        return this;
    }

    @NotNull
    @Override
    public Control getControl() {
        return combo;
    }

    public void setItems(@NotNull final List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        combo.removeAll();
        for (final Object item : items) {
            combo.add(formatItem(item));
        }
    }

    /**
     * Selects the item; an item not in the list clears the selection.
     */
    public void select(@Nullable final Object item) {
        final int index = items.indexOf(item);
        if (index < 0) {
            combo.deselectAll();
        } else {
            combo.select(index);
        }
    }

    /**
     * The selected item, or null.
     */
    @Nullable
    public Object getSelection() {
        final int index = combo.getSelectionIndex();
        return index < 0 ? null : items.get(index);
    }

    public void setEnabled(final boolean enabled) {
        if (label != null) {
            label.setEnabled(enabled);
        }
        combo.setEnabled(enabled);
    }
}
