package talvatra;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field that records the keyboard shortcut the user presses in it.
 */
public final class KeystrokeField extends ComboControl implements GridLayoutHelper.Cells {
    @NotNull
    private final Text text;
    @Nullable
    private KeyBinding keyBinding;

    public KeystrokeField(@NotNull final String label, @NotNull final Composite parent) {
        super(label, parent);
        text = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
        text.addListener(SWT.KeyDown, event -> {
            // Tab moves on, and a modifier alone is no shortcut yet.
            if (event.keyCode == SWT.TAB || (event.keyCode & SWT.MODIFIER_MASK) != 0) {
                return;
            }
            event.doit = false;
            setKeyBinding(KeyBinding.of(event.stateMask & SWT.MODIFIER_MASK, event.keyCode));
            fireChange();
        });
        Editor.register(this);
    }

    @NotNull
    @Override
    public Control getControl() {
        return text;
    }

    /**
     * The label and the field, for a grid row.
     */
    @NotNull
    @Override
    public List<Control> getCells() {
        return List.of(getLabel(), text);
    }

    @Nullable
    public KeyBinding getKeyBinding() {
        return keyBinding;
    }

    /**
     * Shows the shortcut; null clears the field.
     */
    public void setKeyBinding(@Nullable final KeyBinding keyBinding) {
        this.keyBinding = keyBinding;
        text.setText(keyBinding != null ? keyBinding.getDisplayText() : "");
    }
}
