package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays the input fields of a dialog's composite out one below the other: captions in a column of
 * their own, fields taking the remaining width.
 */
public final class PanelLayout {
    @NotNull
    private final GridLayoutHelper layout;
    private final int captionColumn;

    private PanelLayout(@NotNull final Composite composite) {
        layout = GridLayoutHelper.create(composite);
        captionColumn = layout.addColumn();
        layout.addFillColumn();
    }

    @NotNull
    public static PanelLayout create(@NotNull final Composite composite) {
        return new PanelLayout(composite);
    }

    @NotNull
    public static PanelLayout forComposite(@NotNull final Composite composite) {
        return new PanelLayout(composite);
    }

    /**
     * Adds a field with its caption, the caption in the caption column.
     */
    public void add(@NotNull final GridLayoutHelper.Cells field) {
        layout.add(field, layout.addRow(), captionColumn, 1, 2, GridAlignment.FILL, GridAlignment.CENTER);
    }

    /**
     * Adds a field that brings its own caption, across the full width.
     */
    public void addField(@NotNull final Editor field) {
        layout.add(field, layout.addRow(), captionColumn, 1, 2, GridAlignment.FILL, GridAlignment.CENTER);
    }
}
