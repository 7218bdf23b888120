package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A tree of items that shows itself with the given columns.
 */
public interface TreeView {
    @NotNull
    Control createControl(@NotNull ColumnModel columns, @NotNull Composite parent);
}
