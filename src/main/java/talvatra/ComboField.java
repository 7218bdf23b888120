package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled read-only combo box choosing one of a list of objects; subclasses give each object's
 * text. Its listeners are told when the user picks another item.
 */
public abstract class ComboField implements Editor {
    private final Composite panel;
    private final Combo combo;
    private final List<Object> items = new ArrayList<>();
    private final List<EditorChangeListener> listeners = new ArrayList<>();

    protected ComboField(@NotNull String label, @NotNull Composite parent) {
        panel = CompositeUtils.createComposite(parent);
        combo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.addListener(SWT.Selection, event -> fireChanged());
        final GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.setMargins(false);
        layout.addColumn();
        layout.addColumnGap();
        layout.addFillColumn();
        final int row = layout.addRow();
        layout.add(label + ":", row, 0);
        layout.add(combo, row, 2);
        Editor.register(this);
    }

    /**
     * The text shown for the item.
     */
    @NotNull
    protected abstract String toText(@NotNull Object item);

    /**
     * The label and the combo box.
     */
    @NotNull
    @Override
    public Control getControl() {
        return panel;
    }

    /**
     * Replaces the items; none is selected afterwards.
     */
    public void setItems(@NotNull List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        final String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = toText(items.get(i));
        }
        combo.setItems(texts);
    }

    /**
     * Selects the item; one not in the list clears the selection.
     */
    public void setSelected(@Nullable Object item) {
        final int index = items.indexOf(item);
        if (index >= 0) {
            combo.select(index);
        } else {
            combo.deselectAll();
        }
        fireChanged();
    }

    /**
     * The selected item; null when none is selected.
     */
    @Nullable
    public Object getSelected() {
        final int index = combo.getSelectionIndex();
        return index >= 0 ? items.get(index) : null;
    }

    public void addListener(@NotNull EditorChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
