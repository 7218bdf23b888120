package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A check box of a dialog or page; its listeners are told when the user toggles it.
 */
public class CheckBoxControl implements Editor {
    @NotNull
    private final Button button;
    private final List<EditorChangeListener> listeners = new ArrayList<>();

    public CheckBoxControl(@NotNull String label, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.addListener(SWT.Selection, event -> fireChanged());
        Editor.register(this);
    }

    @NotNull
    @Override
    public Button getControl() {
        return button;
    }

    /**
     * What the check box is known by, e.g. to remember its state: its label without mnemonic.
     */
    @NotNull
    public String getKey() {
        return button.getText().replace("&", "");
    }

    public boolean isChecked() {
        return button.getSelection();
    }

    /**
     * Sets the check mark; listeners are told only when it changes.
     */
    public void setChecked(boolean checked) {
        if (button.getSelection() != checked) {
            button.setSelection(checked);
            fireChanged();
        }
    }

    /**
     * Clears the check mark.
     */
    @Override
    public void reset() {
        setChecked(false);
    }

    public boolean isEnabled() {
        return button.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    /**
     * Whether the user may change the check box; one that may not is shown disabled.
     */
    public void setEditable(boolean editable) {
        button.setEnabled(editable);
    }

    /**
     * The listener is told when the check mark changes.
     */
    public void addListener(@NotNull EditorChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the label a mnemonic distinct from the dialog's other widgets.
     */
    public void bind(@NotNull Settings2 mnemonics) {
        mnemonics.add(button);
    }

    private void fireChanged() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
