package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a composite in a grid, cell by cell: {@link #nextColumn()} moves to the
 * next cell of the row, {@link #newRow()} to the first cell of the next row. The last control of a
 * row spans the columns its row leaves free. Controls must be added in the order they were
 * created.
 */
public final class GridBuilder {
    @NotNull
    private final Composite composite;
    @NotNull
    private final GridLayout layout;
    /** Per row, the controls of its cells. */
    private final List<List<Control>> rows = new ArrayList<>();
    private int column;

    private GridBuilder(@NotNull final Composite composite) {
        this.composite = composite;
        layout = new GridLayout(1, false);
        composite.setLayout(layout);
        rows.add(new ArrayList<>());
    }

    @NotNull
    public static GridBuilder create(@NotNull final Composite composite) {
        return new GridBuilder(composite);
    }

    /**
     * Puts the control into the current cell, filling its width, at the given vertical alignment;
     * FILL also takes the free height.
     */
    public void add(@NotNull final Control control, @NotNull final GridAlignment verticalAlignment) {
        place(control, new GridData(SWT.FILL, toSwt(verticalAlignment), true, verticalAlignment == GridAlignment.FILL));
    }

    /** Puts the control into the current cell at its preferred size, at the given vertical alignment. */
    public void addAligned(@NotNull final Control control, @NotNull final GridAlignment verticalAlignment) {
        place(control, new GridData(SWT.BEGINNING, toSwt(verticalAlignment), false, false));
    }

    public void nextColumn() {
        column++;
    }

    public void newRow() {
        rows.add(new ArrayList<>());
        column = 0;
    }

    private void place(@NotNull final Control control, @NotNull final GridData data) {
        final List<Control> row = rows.get(rows.size() - 1);
        while (row.size() < column) {
            row.add(null);
        }
        row.add(control);
        column = row.size() - 1;
        // A size given to the control before (WidgetUtil.setPreferredSize) stays its size hint.
        if (control.getLayoutData() instanceof GridData given) {
            data.widthHint = given.widthHint;
            data.heightHint = given.heightHint;
        }
        control.setLayoutData(data);
        update();
    }

    /** Sets the column count to the longest row's and lets each row's last control span the rest. */
    private void update() {
        int columns = 1;
        for (final List<Control> row : rows) {
            columns = Math.max(columns, row.size());
        }
        layout.numColumns = columns;
        for (final List<Control> row : rows) {
            int used = 0;
            for (int i = 0; i < row.size(); i++) {
                final Control control = row.get(i);
                if (control == null) {
                    continue;
                }
                final GridData data = (GridData) control.getLayoutData();
                data.horizontalSpan = i == row.size() - 1 ? columns - used : 1;
                used += data.horizontalSpan;
            }
        }
        composite.layout(true);
    }

    private static int toSwt(@NotNull final GridAlignment alignment) {
        return switch (alignment) {
            case BEGIN -> SWT.BEGINNING;
            case CENTER -> SWT.CENTER;
            case END -> SWT.END;
            case FILL -> SWT.FILL;
        };
    }
}
