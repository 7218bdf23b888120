package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field for a whole number within a range; the Up and Down keys step the number
 * by one.
 */
public final class NumberSpinner {
    @NotNull
    private final Composite composite;
    @NotNull
    private final RevisionTextModel textField;
    private final int min;
    private final int max;

    public NumberSpinner(@Nullable final String label, @NotNull final Composite parent, final int min, final int max) {
        this(label, null, parent, min, max);
    }

    /**
     * @param name the editor name of the text field; null keeps the default
     */
    public NumberSpinner(@Nullable final String label, @Nullable final String name, @NotNull final Composite parent, final int min, final int max) {
        this.min = min;
        this.max = max;
        composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(label != null ? 2 : 1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        textField = new RevisionTextModel(label, false, composite);
        textField.setColumns(Math.max(String.valueOf(min).length(), String.valueOf(max).length()) + 1);
        textField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (name != null) {
            Editor.setName(textField, name);
        }
        textField.getControl().addListener(SWT.KeyDown, event -> {
            if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
                step(event.keyCode == SWT.ARROW_UP ? 1 : -1);
                event.doit = false;
            }
        });
    }

    @NotNull
    public Control getControl() {
        return composite;
    }

    @NotNull
    public RevisionTextModel getTextField() {
        return textField;
    }

    public void bind(@NotNull final Settings2 settings) {
        textField.bind(settings);
    }

    /**
     * The entered number; throws if the text is no number or outside the range.
     */
    public int getNumber() throws ValidationException2 {
        final String text = textField.getText();
        final int value;
        try {
            value = Integer.parseInt(text == null ? "" : text);
        } catch (NumberFormatException e) {
            throw new ValidationException2(text, e, "Please enter a number from " + min + " to " + max + ".");
        }
        if (value < min || value > max) {
            throw new ValidationException2(text, null, "Please enter a number from " + min + " to " + max + ".");
        }
        return value;
    }

    public int getValue() throws ValidationException2 {
        return getNumber();
    }

    /**
     * The entered number, for a field whose input was checked before.
     *
     * @throws IllegalStateException if the text is no number in the range
     */
    public int getIntValue() {
        try {
            return getNumber();
        } catch (ValidationException2 e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The entered number; an invalid entry throws with its message after the given prefix.
     */
    public int getValue(@NotNull final String prefix) throws ValidationException {
        try {
            return getNumber();
        } catch (ValidationException2 e) {
            throw new ValidationException(prefix + " " + e.getMessage());
        }
    }

    public void setValue(final int value) {
        textField.setText(String.valueOf(value));
    }

    /** Sets the number; null clears the field. */
    public void setValue(@Nullable final Integer value) {
        textField.setText(value != null ? String.valueOf(value) : null);
    }

    /**
     * When the entry is no number in the range, shows the message in an error balloon below the
     * field and selects the entry.
     */
    public void showError(@NotNull final String message) {
        try {
            getNumber();
        } catch (ValidationException2 e) {
            final Text text = textField.getControl();
            final ToolTip balloon = new ToolTip(text.getShell(), SWT.BALLOON | SWT.ICON_ERROR);
            balloon.setMessage(message);
            balloon.setAutoHide(true);
            final Point size = text.getSize();
            balloon.setLocation(text.toDisplay(size.x / 2, size.y));
            balloon.setVisible(true);
            textField.setFocus();
            textField.selectAll();
        }
    }

    public boolean isEnabled() {
        return textField.isEnabled();
    }

    public void setEnabled(final boolean enabled) {
        textField.setEnabled(enabled);
    }

    public void setFocus() {
        textField.setFocus();
    }

    private void step(final int delta) {
        int value;
        try {
            value = getNumber() + delta;
        } catch (ValidationException2 e) {
            value = min;
        }
        setValue(Math.max(min, Math.min(max, value)));
        textField.selectAll();
    }
}
