package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Composite that shows one of its children at a time, like the cards of a stack.
 */
public class StackPanel extends Composite {

    private final StackLayout layout = new StackLayout();

    public StackPanel(@NotNull final Composite parent) {
        super(parent, SWT.NONE);
        setLayout(layout);
    }

    /**
     * Brings the given child to the top and hides the others.
     */
    public void showPage(@Nullable final Control page) {
        layout.topControl = page;
        layout(true);
    }

    @Nullable
    public Control getTopControl() {
        return layout.topControl;
    }
}
