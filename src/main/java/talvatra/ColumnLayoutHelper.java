package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays the controls of a composite out in rows from top to bottom. Each added control starts a new
 * row unless nextColumn was called before; the cells of a row line up with those of the rows above,
 * and the last cell of a row takes the remaining width.
 */
public final class ColumnLayoutHelper {
    private static final int SPACING = 5;
    private static final int GAP = 4;
    private static final int SPACER = 8;
    private static final int LARGE_GAP = 12;

    @NotNull
    private final Composite composite;
    private final List<Row> rows = new ArrayList<>();
    private boolean sameRow;
    private int pendingGap;

    private ColumnLayoutHelper(@NotNull Composite composite) {
        this.composite = composite;
        composite.setLayout(new ColumnLayout());
    }

    /**
     * Gives the composite a column layout and returns the helper that fills it.
     */
    @NotNull
    public static ColumnLayoutHelper create(@NotNull Composite composite) {
        return new ColumnLayoutHelper(composite);
    }

    @NotNull
    public ColumnLayoutHelper add(@NotNull Control control) {
        if (!sameRow || rows.isEmpty()) {
            rows.add(new Row(pendingGap));
            pendingGap = 0;
        }
        rows.get(rows.size() - 1).cells.add(control);
        sameRow = false;
        return this;
    }

    @NotNull
    public ColumnLayoutHelper add(@NotNull Editor editor) {
        return add(editor.getControl());
    }

    /**
     * Adds the controls of a compound editor (caption, field, button) side by side in one row.
     */
    @NotNull
    public ColumnLayoutHelper add(@NotNull GridLayoutHelper.Cells cells) {
        boolean first = true;
        for (final Control control : cells.getCells()) {
            if (!first) {
                nextColumn();
            }
            add(control);
            first = false;
        }
        return this;
    }

    /**
     * Puts the next control into the current row.
     */
    public void nextColumn() {
        sameRow = true;
    }

    /**
     * Ends the current row; the next control starts a new one.
     */
    public void nextRow() {
        sameRow = false;
    }

    public void addGap() {
        addVerticalSpace(GAP);
    }

    public void addSpacer() {
        addVerticalSpace(SPACER);
    }

    public void addLargeGap() {
        addVerticalSpace(LARGE_GAP);
    }

    /**
     * Adds a horizontal line across the composite as a row of its own.
     */
    public void addSeparator() {
        nextRow();
        add(new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL));
    }

    /**
     * Lays the composite out now.
     */
    public void finish() {
        composite.layout(true);
    }

    /**
     * Lays the composite out now and returns it.
     */
    @NotNull
    public Composite build() {
        finish();
        return composite;
    }

    private void addVerticalSpace(int pixels) {
        sameRow = false;
        pendingGap += pixels;
    }

    private static final class Row {
        private final int gapBefore;
        private final List<Control> cells = new ArrayList<>();

        private Row(int gapBefore) {
            this.gapBefore = gapBefore;
        }
    }

    private final class ColumnLayout extends Layout {
        @Override
        protected Point computeSize(Composite parent, int wHint, int hHint, boolean flushCache) {
            final int[] columns = columnWidths(flushCache);
            int width = 0;
            int height = 0;
            for (final Row row : rows) {
                int rowWidth = 0;
                int rowHeight = 0;
                for (int i = 0; i < row.cells.size(); i++) {
                    final Point size = row.cells.get(i).computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
                    rowWidth += (i < row.cells.size() - 1 ? columns[i] : size.x) + (i > 0 ? SPACING : 0);
                    rowHeight = Math.max(rowHeight, size.y);
                }
                width = Math.max(width, rowWidth);
                height += row.gapBefore + rowHeight + (height > 0 ? SPACING : 0);
            }
            return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
        }

        @Override
        protected void layout(Composite parent, boolean flushCache) {
            final Rectangle area = parent.getClientArea();
            final int[] columns = columnWidths(flushCache);
            int y = area.y;
            boolean first = true;
            for (final Row row : rows) {
                y += row.gapBefore + (first ? 0 : SPACING);
                first = false;
                int rowHeight = 0;
                for (final Control cell : row.cells) {
                    rowHeight = Math.max(rowHeight, cell.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).y);
                }
                int x = area.x;
                for (int i = 0; i < row.cells.size(); i++) {
                    final boolean last = i == row.cells.size() - 1;
                    final int width = last ? Math.max(0, area.x + area.width - x) : columns[i];
                    row.cells.get(i).setBounds(x, y, width, rowHeight);
                    x += width + SPACING;
                }
                y += rowHeight;
            }
        }

        /**
         * The width of each column that is not the last of its row: the widest cell in it.
         */
        private int[] columnWidths(boolean flushCache) {
            int count = 0;
            for (final Row row : rows) {
                count = Math.max(count, row.cells.size());
            }
            final int[] widths = new int[count];
            for (final Row row : rows) {
                for (int i = 0; i < row.cells.size() - 1; i++) {
                    widths[i] = Math.max(widths[i], row.cells.get(i).computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).x);
                }
            }
            return widths;
        }
    }
}
