package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A label followed by a read-only combo that chooses one of a list of items; subclasses give the
 * text shown for each item.
 */
abstract class LabelField {
    private final Composite control;
    private final Label label;
    private final Combo combo;
    private final List<Object> items = new ArrayList<>();

    protected LabelField(@NotNull final String labelText, @NotNull final Composite parent) {
        control = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        control.setLayout(layout);
        label = new Label(control, SWT.NONE);
        label.setText(labelText);
        combo = new Combo(control, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    /**
     * The text shown for the item.
     */
    @NotNull
    protected abstract String labelFor(@NotNull Object item);

    @NotNull
    public Control getControl() {
        return control;
    }

    /**
     * Replaces the offered items; the selection is cleared.
     */
    public void setItems(@NotNull final List newItems) {
        items.clear();
        items.addAll(newItems);
        final String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = labelFor(items.get(i));
        }
        combo.setItems(labels);
    }

    /**
     * Selects the item; an item that is not offered clears the selection.
     */
    public void setSelection(@Nullable final Object item) {
        final int index = items.indexOf(item);
        if (index >= 0) {
            combo.select(index);
        } else {
            combo.deselectAll();
        }
    }

    @Nullable
    public Object getSelection() {
        final int index = combo.getSelectionIndex();
        return index >= 0 ? items.get(index) : null;
    }

    /**
     * The listener receives the newly selected item whenever the user selects one.
     */
    public void addListener(@NotNull final Consumer<Object> listener) {
        combo.addListener(SWT.Selection, event -> listener.accept(getSelection()));
    }

    public void setEnabled(final boolean enabled) {
        label.setEnabled(enabled);
        combo.setEnabled(enabled);
    }

    /**
     * Lets the label get a mnemonic among the settings' widgets.
     */
    public void bindTo(@NotNull final Settings2 settings) {
        settings.add(label);
    }
}
