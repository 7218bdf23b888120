package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button whose widget is created on demand; a click on it calls {@link #onClick}. The enabled
 * state may be set before the widget exists.
 */
public abstract class CheckButton {
    private final int style;
    @NotNull
    private final String text;
    @Nullable
    private Button button;
    private boolean enabled = true;

    /**
     * @param style the SWT style bits of the button, e.g. SWT.PUSH
     */
    protected CheckButton(final int style, @NotNull final String text) {
        this.style = style;
        this.text = text;
    }

    protected abstract void onClick();

    @NotNull
    public Button createButton(@NotNull final Composite parent) {
        final Button button = new Button(parent, style);
        button.setText(text);
        button.setEnabled(enabled);
        button.addListener(SWT.Selection, event -> onClick());
        this.button = button;
        return button;
    }

    /**
     * Null until the widget is created.
     */
    @Nullable
    public Button getButton() {
        return button;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (button != null && !button.isDisposed()) {
            button.setEnabled(enabled);
        }
    }
}
