package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A panel of the main window that arranges its views in one of two preset layouts, a default and
 * a compact one; the model keeps which one the user chose.
 */
public abstract class PanelBase {
    private final Composite parent;
    private final PanelModel model;

    protected PanelBase(@NotNull final Composite parent, @NotNull final PanelModel model) {
        this.parent = parent;
        this.model = model;
    }

    @NotNull
    protected abstract LayoutSpec createDefaultLayout();

    @NotNull
    protected abstract LayoutSpec createCompactLayout();
}
