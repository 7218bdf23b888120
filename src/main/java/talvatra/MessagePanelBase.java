package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A part of a message dialog, such as its icon, known by a name ("information", "question",
 * "warning"), that creates its control in the dialog.
 */
public abstract class MessagePanelBase {
    @NotNull
    private final String name;

    protected MessagePanelBase(@NotNull final String name) {
        this.name = name;
    }

    public abstract Control createControl(Composite parent);

    @Override
    public String toString() {
        return name;
    }
}
