package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connects a view to the filter field created for it, so the panel holding the view can give the
 * field the focus.
 */
public final class FilterModel {
    @Nullable
    private Control filterControl;

    @NotNull
    public static FilterModel create() {
        return new FilterModel();
    }

    /**
     * Called by the view when it has created the filter field.
     */
    public void setFilterControl(@NotNull final Control filterControl) {
        this.filterControl = filterControl;
    }

    /**
     * The filter field, or null before the view has created it.
     */
    @Nullable
    public Control getFilterControl() {
        return filterControl;
    }
}
