package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status bar at the bottom of a window: a row of status texts and progress items, whose first
 * text also serves as the bar's own text.
 */
public class StatusBar {
    private static final int PROGRESS_STEPS = 1000;

    @NotNull
    private final Composite composite;
    @NotNull
    private final RowLayoutBuilder layout;
    @Nullable
    private StatusField mainField;

    public StatusBar(@NotNull Composite parent) {
        composite = CompositeUtils.createComposite(parent);
        layout = RowLayoutBuilder.create(composite);
    }

    /**
     * A progress bar for a status bar item.
     */
    @NotNull
    public static ProgressControl createProgressControl(@NotNull Composite parent) {
        final ProgressBar bar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.SMOOTH);
        bar.setMaximum(PROGRESS_STEPS);
        return new ProgressControl() {
            @Override
            public Control getControl() {
                return bar;
            }

            @Override
            public void setProgress(long done, long total) {
                if (!bar.isDisposed()) {
                    bar.setSelection(total > 0 ? (int) Math.min(PROGRESS_STEPS, done * PROGRESS_STEPS / total) : 0);
                }
            }
        };
    }

    /**
     * Gives a label of the bar the bar's look.
     */
    public static void styleLabel(@NotNull Control label) {
        label.setBackground(label.getParent().getBackground());
    }

    @NotNull
    public Control getControl() {
        return composite;
    }

    /**
     * The composite that the bar's items are created in.
     */
    @NotNull
    public Composite getComposite() {
        return composite;
    }

    /**
     * Adds a status text that takes the free width; the first one is the bar's own text.
     */
    @NotNull
    public StatusField addText(@NotNull String defaultText) {
        final StatusField field = new StatusField(composite, defaultText);
        addField(field);
        return field;
    }

    public void addItem(@NotNull TransferProgressView item) {
        layout.add(item.getControl());
    }

    public void setText(@NotNull Comparable slot, @Nullable String text) {
        if (mainField != null) {
            mainField.setText(slot, text);
        }
    }

    /**
     * Sets the text and, on the UI thread, draws it at once, even while the thread stays busy.
     */
    public void showText(@NotNull Comparable slot, @Nullable String text) {
        setText(slot, text);
        if (ApplicationContext.isSwtThread(Thread.currentThread()) && !composite.isDisposed()) {
            composite.update();
        }
    }

    void addField(@NotNull StatusField field) {
        if (mainField == null) {
            mainField = field;
        }
        layout.addFilling(field.getControl());
    }

    void addControl(@NotNull Control control) {
        layout.add(control);
    }
}
