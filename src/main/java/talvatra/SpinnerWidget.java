package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A number field with up and down arrows, limited to a range, with an optional label in front.
 */
public final class SpinnerWidget implements Editor {
    @Nullable
    private final Label label;
    @NotNull
    private final Spinner spinner;

    /**
     * @param label the label in front, or null for none
     * @param name  the widget name that tells the field apart from the dialog's other widgets
     */
    public SpinnerWidget(@Nullable final String label, @NotNull final String name, @NotNull final Composite parent, final int minimum, final int maximum) {
        this.label = label != null ? CompositeUtils.createLabel(label, parent) : null;
        spinner = new Spinner(parent, SWT.BORDER);
        spinner.setValues(minimum, minimum, maximum, 0, 1, 10);
        Editor.register(this);
        Editor.setName(this, name);
    }

    @NotNull
    public Editor getEditor() {
        return this;
    }

    @NotNull
    @Override
    public Control getControl() {
        return spinner;
    }

    public void setValue(final int value) {
        spinner.setSelection(value);
    }

    /**
     * The value as typed.
     *
     * @param message the message of the exception if the text is no number in the range
     * @throws ValidationException if the text is no number in the range
     */
    public int readValue(@NotNull final String message) throws ValidationException {
        final int value;
        try {
            value = Integer.parseInt(spinner.getText().trim());
        } catch (final NumberFormatException e) {
            throw new ValidationException(message);
        }
        if (value < spinner.getMinimum() || value > spinner.getMaximum()) {
            throw new ValidationException(message);
        }
        return value;
    }

    /**
     * Replaces typed text by the value the field holds, within the range.
     */
    public void update() {
        spinner.setSelection(spinner.getSelection());
    }

    public void setEnabled(final boolean enabled) {
        if (label != null) {
            label.setEnabled(enabled);
        }
        spinner.setEnabled(enabled);
    }
}
