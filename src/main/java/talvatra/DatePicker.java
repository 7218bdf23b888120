package talvatra;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A date and a time of day, picked for a revision range of the repository; it starts at the
 * current time. createControl must run before the other methods.
 */
public final class DatePicker {
    @Nullable
    private final SvnUrl repository;
    private DateTime date;
    private DateTime time;
    private List<Editor> editors;

    /**
     * @param repository the repository whose revisions the date selects, or null
     */
    public DatePicker(@Nullable final SvnUrl repository) {
        this.repository = repository;
    }

    /**
     * Creates the date and time fields in one row, placed with the insets.
     */
    @NotNull
    public Control createControl(@Nullable final LayoutInsets insets, @NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final Composite row = CompositeUtils.createComposite(panel);
        final RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        rowLayout.marginLeft = 0;
        rowLayout.marginTop = 0;
        row.setLayout(rowLayout);
        date = new DateTime(row, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
        time = new DateTime(row, SWT.TIME | SWT.SHORT | SWT.BORDER);
        Editor.setName(date, "date");
        Editor.setName(time, "time");
        final Editor dateEditor = () -> date;
        final Editor timeEditor = () -> time;
        editors = Arrays.asList(dateEditor, timeEditor);
        LayoutBuilder.create(panel).add(insets, row);
        return panel;
    }

    /**
     * The date field and the time field, as editors the dialog checks.
     */
    @NotNull
    public List<Editor> getEditors() {
        return editors;
    }

    /**
     * The picked date and time, to the minute.
     */
    @NotNull
    public Date getDate() {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes());
        return calendar.getTime();
    }

    /**
     * Redraws the fields, e.g. when they become the active choice.
     */
    public void refresh() {
        date.redraw();
        time.redraw();
    }

    public void setEnabled(final boolean enabled) {
        date.setEnabled(enabled);
        time.setEnabled(enabled);
    }

    @Override
    public String toString() {
        return "DatePicker[" + repository + "]";
    }
}
