package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A composite that a table fills.
 */
public final class TableContainer {
    @NotNull
    private final Composite root;

    private TableContainer(@NotNull final Composite root) {
        this.root = root;
    }

    @NotNull
    public static TableContainer create(@NotNull final Composite parent) {
        final Composite root = new Composite(parent, SWT.NONE);
        root.setLayout(new FillLayout());
        return new TableContainer(root);
    }

    /**
     * The composite to create the table in.
     */
    @NotNull
    public Composite getParent() {
        return root;
    }

    @NotNull
    public Control getRoot() {
        return root;
    }
}
