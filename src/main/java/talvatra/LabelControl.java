package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A one-line text label.
 */
public final class LabelControl {
    @NotNull
    private final Label label;

    public LabelControl(@NotNull final Composite parent) {
        label = new Label(parent, SWT.NONE);
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    /**
     * Shows the text; the parent is laid out again since the text may need another width.
     */
    public void setText(@NotNull final String text) {
        label.setText(text);
        label.getParent().layout(true);
    }
}
