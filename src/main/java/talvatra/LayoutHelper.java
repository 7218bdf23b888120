package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status line below a compare viewer, which tells how many differences it shows.
 */
final class LayoutHelper {

    @Nullable
    private Label status;

    /**
     * Creates the status line; with a text given, it shows that until a viewer is bound.
     */
    @NotNull
    public Control createToolbar(@Nullable String text, @NotNull Composite parent) {
        status = new Label(parent, SWT.NONE);
        status.setText(text != null ? text : "");
        return status;
    }

    /**
     * Shows the viewer's current number of differences.
     */
    public void bind(@NotNull DiffViewer viewer) {
        if (status == null || status.isDisposed()) {
            return;
        }
        final int count = viewer.getDifferenceCount();
        status.setText(count == 0 ? "No differences" : count == 1 ? "1 difference" : count + " differences");
        status.getParent().layout(true);
    }
}
