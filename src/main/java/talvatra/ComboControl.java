package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * An input field made of several widgets, with a label in front: the subclass builds the widgets
 * and tells the listeners when its value changes.
 */
public abstract class ComboControl implements Editor {
    @NotNull
    private final Label label;
    private final List<EditorChangeListener> listeners = new ArrayList<>();
    private boolean enabled = true;

    protected ComboControl(@NotNull String label, @NotNull Composite parent) {
        this.label = CompositeUtils.createLabel(label, parent);
    }

    @NotNull
    @Override
    public abstract Control getControl();

    @NotNull
    public Label getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateState();
    }

    /**
     * Brings the widgets in line with the enabled state.
     */
    protected void updateState() {
        label.setEnabled(enabled);
        getControl().setEnabled(enabled);
    }

    public void setFocus() {
        getControl().setFocus();
    }

    /**
     * The listener is told when the value changes.
     */
    public void addListener(@NotNull EditorChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the label a mnemonic distinct from the dialog's other widgets.
     */
    public void applyState(@NotNull Settings2 mnemonics) {
        mnemonics.add(label);
    }

    /**
     * Tells the listeners that the value changed.
     */
    protected void fireChange() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
