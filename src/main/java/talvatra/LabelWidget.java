package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A drop-down list of texts with a label in front, from which the user picks one.
 */
public class LabelWidget extends ComboControl implements GridLayoutHelper.Cells {
    private final Combo combo;
    private boolean editable = true;

    public LabelWidget(@NotNull String label, @NotNull Composite parent) {
        super(label, parent);
        combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.addListener(SWT.Selection, event -> fireChange());
        Editor.register(this);
    }

    @NotNull
    @Override
    public Combo getControl() {
        return combo;
    }

    /**
     * The label and the drop-down, for a grid row.
     */
    @NotNull
    @Override
    public List<Control> getCells() {
        return List.of(getLabel(), combo);
    }

    /**
     * Shows the texts; nothing is selected then.
     */
    public void setItems(@NotNull List<String> items) {
        combo.setItems(items.toArray(new String[0]));
    }

    @NotNull
    public List<String> getValues() {
        return new ArrayList<>(Arrays.asList(combo.getItems()));
    }

    /**
     * The index of the selected text, -1 for none.
     */
    public int getSelectionIndex() {
        return combo.getSelectionIndex();
    }

    public void select(int index) {
        combo.select(index);
    }

    /**
     * The selected text, or null for none.
     */
    @Nullable
    public String getValue() {
        final int index = combo.getSelectionIndex();
        return index >= 0 ? combo.getItem(index) : null;
    }

    /**
     * Selects the text if it is one of the items.
     */
    public void setValue(@NotNull String value) {
        final int index = combo.indexOf(value);
        if (index >= 0) {
            combo.select(index);
        }
    }

    /**
     * Whether the user may pick another text, while the widget is enabled.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        updateState();
    }

    @Override
    protected void updateState() {
        super.updateState();
        combo.setEnabled(isEnabled() && editable);
    }

    /**
     * Tells the listeners about the current selection again.
     */
    public void refresh() {
        fireChange();
    }
}
