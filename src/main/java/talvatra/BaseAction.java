package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action shown as a push button; pressing the button runs it.
 */
public abstract class BaseAction {
    @Nullable
    private final Image icon;
    @NotNull
    private final String text;

    protected BaseAction(@Nullable final Image icon, @NotNull final String text) {
        this.icon = icon;
        this.text = text;
    }

    protected abstract void run();

    /**
     * Creates the button of this action in the parent: the icon with the text as tool tip, or the
     * text alone.
     */
    @NotNull
    public Button create(@NotNull final Composite parent) {
        final Button button = new Button(parent, SWT.PUSH);
        if (icon != null) {
            button.setImage(icon);
            button.setToolTipText(text);
        }
        else {
            button.setText(text);
        }
        button.addListener(SWT.Selection, event -> run());
        return button;
    }
}
