package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays the controls of a dialog's composite out one below the other, each as wide as the
 * composite.
 */
public final class Settings2Builder {
    @NotNull
    private final GridLayoutHelper layout;
    private final int column;

    private Settings2Builder(@NotNull Composite composite) {
        layout = GridLayoutHelper.create(composite);
        // Not a growing column: the last column takes the extra width, so a field's caption keeps its own.
        column = layout.addColumn();
    }

    @NotNull
    public static Settings2Builder create(@NotNull Composite composite) {
        return new Settings2Builder(composite);
    }

    /**
     * Adds an input field (a control, or an editor with its caption) that takes the full width at
     * its natural height.
     */
    public void addField(@NotNull Object field) {
        layout.add(field, layout.addRow(), column, GridAlignment.FILL, GridAlignment.CENTER);
    }
}
