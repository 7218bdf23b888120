package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a composite that holds one input field, as wide as the composite.
 */
public final class SingleControlLayout {
    @NotNull
    private final GridLayoutHelper layout;

    private SingleControlLayout(@NotNull final Composite composite) {
        layout = GridLayoutHelper.create(composite);
        layout.addColumn();
        layout.addFillColumn();
    }

    @NotNull
    public static SingleControlLayout create(@NotNull final Composite composite) {
        return new SingleControlLayout(composite);
    }

    /**
     * Puts the field with its caption into the composite: the caption at its natural width, the
     * field taking the rest.
     */
    public void setControl(@NotNull final GridLayoutHelper.Cells field) {
        layout.add(field, layout.addRow(), 0, 1, 2, GridAlignment.FILL, GridAlignment.CENTER);
    }
}
