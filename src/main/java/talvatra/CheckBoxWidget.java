package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled drop-down list of choices; each choice shows a text and stands for a value. Its
 * listeners are told when the user picks another choice.
 */
public class CheckBoxWidget implements Editor {
    @NotNull
    private final Label label;
    @NotNull
    private final Combo combo;
    private final List<Object> values = new ArrayList<>();
    private final List<EditorChangeListener> listeners = new ArrayList<>();
    private final List<Object> disabledValues = new ArrayList<>();
    private int lastIndex = -1;

    public CheckBoxWidget(@NotNull String label, @NotNull Composite parent) {
        this(label, Style.DEFAULT, parent);
    }

    public CheckBoxWidget(@NotNull String label, @NotNull Style style, @NotNull Composite parent) {
        this.label = CompositeUtils.createLabel(label, parent);
        combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.addListener(SWT.Selection, event -> {
            // A disabled choice cannot be picked: the previous choice stays.
            final int index = combo.getSelectionIndex();
            if (index >= 0 && disabledValues.contains(values.get(index))) {
                combo.select(lastIndex);
                return;
            }
            lastIndex = index;
            fireChanged();
        });
        Editor.register(this);
    }

    /**
     * Adds a choice that shows the value's text.
     */
    public void addItem(@NotNull Object value) {
        addItem(value instanceof Option ? ((Option) value).getLabel()
                : value instanceof Labeled ? ((Labeled) value).getLabel() : String.valueOf(value), value);
    }

    /**
     * Removes all choices.
     */
    public void removeAll() {
        values.clear();
        combo.removeAll();
    }

    public void addItem(@NotNull String text, @Nullable Object value) {
        values.add(value);
        combo.add(text);
        if (combo.getSelectionIndex() < 0) {
            combo.select(0);
            lastIndex = 0;
        }
    }

    /**
     * Shows the value under the text: relabels the value's item, or adds one when there is none.
     */
    public void setValue(@NotNull String text, @Nullable Object value) {
        final int index = values.indexOf(value);
        if (index >= 0) {
            combo.setItem(index, text);
        } else {
            addItem(text, value);
        }
    }

    /**
     * The value of the chosen item; null when nothing is chosen.
     */
    @Nullable
    public Object getSelection() {
        final int index = combo.getSelectionIndex();
        return index >= 0 ? values.get(index) : null;
    }

    /**
     * Chooses the item of the value; listeners are not told.
     */
    public void select(@Nullable Object value) {
        for (int i = 0; i < values.size(); i++) {
            if (Objects.equals(values.get(i), value)) {
                combo.select(i);
                lastIndex = i;
                return;
            }
        }
    }

    /**
     * Lets the user pick the value's choice or not; when it is chosen and gets disabled, the first
     * enabled choice is chosen instead.
     */
    public void setItemEnabled(@Nullable Object value, boolean enabled) {
        disabledValues.remove(value);
        if (!enabled) {
            disabledValues.add(value);
        }
        final int index = combo.getSelectionIndex();
        if (index >= 0 && disabledValues.contains(values.get(index))) {
            for (int i = 0; i < values.size(); i++) {
                if (!disabledValues.contains(values.get(i))) {
                    combo.select(i);
                    lastIndex = i;
                    fireChanged();
                    return;
                }
            }
        }
    }

    /**
     * The values of all choices, in their order.
     */
    @NotNull
    public List<Object> getValues() {
        return Collections.unmodifiableList(values);
    }

    @NotNull
    @Override
    public Combo getControl() {
        return combo;
    }

    @NotNull
    public Label getLabel() {
        return label;
    }

    /**
     * Chooses the first item again.
     */
    @Override
    public void reset() {
        if (!values.isEmpty()) {
            combo.select(0);
            lastIndex = 0;
        }
    }

    public boolean isEnabled() {
        return combo.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        combo.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    /**
     * Whether the user may change the choice; a list that may not is shown disabled.
     */
    public void setEditable(boolean editable) {
        setEnabled(editable);
    }

    public void addListener(@NotNull EditorChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the label a mnemonic distinct from the dialog's other widgets.
     */
    public void bind(@NotNull Settings2 mnemonics) {
        mnemonics.add(label);
    }

    private void fireChanged() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
