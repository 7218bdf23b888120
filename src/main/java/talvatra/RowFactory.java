package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One row of a page's layout made of the controls of several editors of a composite, placed in
 * successive columns.
 */
final class RowFactory implements GridLayoutHelper.Cells {
    @NotNull
    private final Composite parent;
    private final List<Control> cells = new ArrayList<>();

    private RowFactory(@NotNull Composite parent) {
        this.parent = parent;
    }

    /**
     * An empty row for controls of the parent.
     */
    @NotNull
    static RowFactory forParent(@NotNull Composite parent) {
        return new RowFactory(parent);
    }

    /**
     * Appends the editor's controls, which must belong to the row's composite.
     */
    @NotNull
    RowFactory with(@NotNull GridLayoutHelper.Cells editor) {
        for (Control control : editor.getCells()) {
            Preconditions.checkArgument(control.getParent() == parent, "not a control of the row's composite");
            cells.add(control);
        }
        return this;
    }

    @NotNull
    @Override
    public List<Control> getCells() {
        return cells;
    }
}
