package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Flat image button of a status bar that runs an action when clicked with the left mouse button.
 */
public final class ToggleButton {

    @NotNull
    private final Label label;

    public ToggleButton(@NotNull Composite parent, @Nullable Image image, @NotNull Runnable onClick) {
        label = new Label(parent, SWT.NONE);
        label.setImage(image);
        label.addListener(SWT.MouseUp, event -> {
            if (event.button == 1) {
                onClick.run();
            }
        });
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    public void setImage(@Nullable Image image) {
        label.setImage(image);
        label.getParent().layout(new Control[]{label});
    }

    public void setToolTipText(@Nullable String text) {
        label.setToolTipText(text);
    }
}
