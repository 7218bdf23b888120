package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * One option of a group of radio options: a radio button whose listeners are told when it is
 * chosen and when choosing another option of its group clears it.
 */
public class ComboWidget implements Editor {
    @NotNull
    private final Button button;
    @NotNull
    private final ButtonGroup group;
    private final List<EditorChangeListener> listeners = new ArrayList<>();

    public ComboWidget(@NotNull String label, @NotNull ButtonGroup group, @NotNull Composite parent) {
        this.group = group;
        button = new Button(parent, SWT.RADIO);
        button.setText(label);
        group.add(this);
        button.addListener(SWT.Selection, event -> {
            if (button.getSelection()) {
                group.selected(this);
            }
            fireChanged();
        });
        Editor.register(this);
    }

    /**
     * Shows or hides all the options.
     */
    public static void setAllVisible(boolean visible, @NotNull ComboWidget... options) {
        for (final ComboWidget option : options) {
            option.setVisible(visible);
        }
    }

    public static void setEnabled(boolean enabled, @NotNull ComboWidget... options) {
        for (final ComboWidget option : options) {
            option.setEnabled(enabled);
        }
    }

    @NotNull
    @Override
    public Button getControl() {
        return button;
    }

    @NotNull
    public String getName() {
        return button.getText();
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    /**
     * Selects the option, clears the others of its group and tells the listeners.
     */
    public void select() {
        if (button.getSelection()) {
            return;
        }
        button.setSelection(true);
        group.selected(this);
        fireChanged();
    }

    /**
     * Clears the option, as choosing another of its group does; when it was chosen, its listeners
     * are told, so what follows the option (such as the fields it enables) follows the change.
     */
    void deselect() {
        if (button.getSelection()) {
            button.setSelection(false);
            fireChanged();
        }
    }

    /**
     * Makes this option the group's choice again: dialogs reset their default option.
     */
    @Override
    public void reset() {
        select();
    }

    public boolean isEnabled() {
        // A hidden option is not offered, so it is not usable either.
        return button.isEnabled() && button.getVisible();
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    /**
     * Whether the user may change the option; options that may not are shown disabled.
     */
    public void setEditable(boolean editable) {
        button.setEnabled(editable);
    }

    public void setVisible(boolean visible) {
        button.setVisible(visible);
    }

    public void focus() {
        button.setFocus();
    }

    /**
     * The listener is told when the option is chosen or cleared.
     */
    public void addListener(@NotNull EditorChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the option's label a mnemonic distinct from the dialog's other widgets.
     */
    public void bindTo(@NotNull Settings2 mnemonics) {
        mnemonics.add(button);
    }

    private void fireChanged() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
