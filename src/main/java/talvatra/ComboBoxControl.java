package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only combo box over a list of values; subclasses decide the text shown for each value.
 */
public abstract class ComboBoxControl {

    private final Combo combo;
    private final List<Object> items = new ArrayList<>();

    /**
     * The label names the combo for accessibility tools.
     */
    protected ComboBoxControl(@NotNull final String label, @NotNull final Composite parent) {
        combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
        combo.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(final AccessibleEvent e) {
                e.result = label;
            }
        });
    }

    @NotNull
    protected abstract String getLabel(@NotNull Object value);

    @NotNull
    public Control getControl() {
        return combo;
    }

    /**
     * Replaces the values; the selection is cleared.
     */
    public void setItems(@NotNull final List<?> values) {
        items.clear();
        items.addAll(values);
        final String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getLabel(values.get(i));
        }
        combo.setItems(labels);
    }

    @Nullable
    public Object getSelection() {
        final int index = combo.getSelectionIndex();
        return index >= 0 ? items.get(index) : null;
    }

    /**
     * A value that is not among the items clears the selection.
     */
    public void setSelection(@Nullable final Object value) {
        final int index = items.indexOf(value);
        if (index >= 0) {
            combo.select(index);
        } else {
            combo.deselectAll();
        }
    }

    /**
     * The listener gets the newly selected value whenever the user picks one.
     */
    public void addSelectionListener(@NotNull final Consumer<Object> listener) {
        combo.addListener(SWT.Selection, event -> listener.accept(getSelection()));
    }

    public void setEnabled(final boolean enabled) {
        combo.setEnabled(enabled);
    }
}
