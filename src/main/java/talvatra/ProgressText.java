package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text beside a progress bar, e.g. "33% - Loading". Used on the UI thread.
 */
final class ProgressText {
    @NotNull
    private final Label label;

    ProgressText(@NotNull Composite parent) {
        label = new Label(parent, SWT.NONE);
    }

    /**
     * Null clears the text.
     */
    public void setText(@Nullable String text) {
        if (!label.isDisposed()) {
            label.setText(text != null ? text : "");
        }
    }

    @NotNull
    public Control getControl() {
        return label;
    }
}
