package talvatra;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a sample date formatted with the pattern of a date or time format field.
 */
public final class DateFormatExample implements GridLayoutHelper.Cells {
    private final Label caption;
    private final Label value;
    private final Date date;
    private final String invalidText;
    private final boolean time;

    /**
     * @param time whether an empty pattern falls back to the locale's time format rather than its date format
     */
    public DateFormatExample(@NotNull String caption, @NotNull Date date, @NotNull String invalidText, boolean time, @NotNull Composite parent) {
        this.date = date;
        this.invalidText = invalidText;
        this.time = time;
        this.caption = new Label(parent, SWT.NONE);
        this.caption.setText(caption + ":");
        this.value = new Label(parent, SWT.NONE);
    }

    /**
     * Shows the sample date in the pattern, or the invalid-format text when the pattern is not valid.
     */
    public void setPattern(@Nullable String pattern) {
        final DateFormat format;
        if (pattern == null || pattern.isEmpty()) {
            format = time ? DateFormat.getTimeInstance(DateFormat.SHORT) : DateFormat.getDateInstance(DateFormat.SHORT);
        } else {
            format = DateFormatUtil.createFormat(pattern);
        }
        value.setText(format != null ? format.format(date) : invalidText);
        value.getParent().layout(new Control[] {value});
    }

    @NotNull
    @Override
    public List<Control> getCells() {
        return Arrays.asList(caption, value);
    }
}
