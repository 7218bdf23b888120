package talvatra;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An input field for a date or time pattern; its example shows the pattern applied while the user types.
 */
public final class DateFormatField implements Editor, GridLayoutHelper.Cells {
    private final Label label;
    private final Text text;
    private final DateFormatExample example;

    /**
     * @param time whether the field holds a time pattern rather than a date pattern (its example knows which)
     */
    public DateFormatField(@NotNull String label, @NotNull DateFormatExample example, boolean time, @NotNull Composite parent) {
        this.example = example;
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label + ":");
        this.text = new Text(parent, SWT.SINGLE | SWT.BORDER);
        this.text.addListener(SWT.Modify, event -> this.example.setPattern(this.text.getText().trim()));
        Editor.register(this);
    }

    @NotNull
    @Override
    public Control getControl() {
        return text;
    }

    @NotNull
    @Override
    public List<Control> getCells() {
        return Arrays.asList(label, text);
    }

    public void setPattern(@Nullable String pattern) {
        text.setText(pattern != null ? pattern : "");
        example.setPattern(pattern);
    }

    /**
     * The entered pattern.
     *
     * @throws ValidationException2 if it is empty or no valid date pattern
     */
    @NotNull
    public String getPattern() throws ValidationException2 {
        final String pattern = text.getText().trim();
        if (DateFormatUtil.createFormat(pattern) == null || pattern.isEmpty()) {
            throw new ValidationException2(this, null, "Please enter a valid format pattern.");
        }
        return pattern;
    }

    /**
     * Gives the label a mnemonic distinct from the dialog's other widgets.
     */
    public void setTheme(@NotNull Settings2 mnemonics) {
        mnemonics.add(label);
    }
}
