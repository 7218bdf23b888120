package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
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
    private final Map<Control, GridAlignment> alignments = new HashMap<>();
    private final Map<Control, Integer> widthsInChars = new HashMap<>();
    private boolean sameRow;
    private int pendingGap;
    private int margin;
    private int rowSpacing = SPACING;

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

    /**
     * Adds the editor's control; a labelled choice list (CheckBoxWidget) gets its label before it in the same row,
     * and a compound editor (such as a LabelWidget) all its cells.
     */
    @NotNull
    public ColumnLayoutHelper add(@NotNull Editor editor) {
        if (editor instanceof GridLayoutHelper.Cells) {
            return add((GridLayoutHelper.Cells) editor);
        }
        if (editor instanceof CheckBoxWidget) {
            add(((CheckBoxWidget) editor).getLabel());
            nextColumn();
        }
        return add(editor.getControl());
    }

    /**
     * Adds the composite that the grid lays out, as GridLayoutHelper does with a nested grid.
     */
    @NotNull
    public ColumnLayoutHelper add(@NotNull GridLayoutHelper grid) {
        return add(grid.getComposite());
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
     * Adds the control in a row of its own, placed within the row's width as the alignment says.
     */
    public void add(@NotNull Control control, @NotNull GridAlignment alignment) {
        nextRow();
        add(control);
        alignments.put(control, alignment);
    }

    /**
     * Adds the control in a row of its own, as wide as the number of average characters.
     */
    public void addWithWidth(@NotNull Control control, int widthInChars) {
        add(control);
        widthsInChars.put(control, widthInChars);
        alignments.put(control, GridAlignment.BEGIN);
    }

    /**
     * Adds the composite as a row of its own.
     */
    public void addRow(@NotNull Composite row) {
        nextRow();
        add(row);
    }

    /**
     * Adds the control as a row of its own that takes the height the other rows leave.
     */
    public void fill(@NotNull Control control) {
        add(control);
        fillHeight();
    }

    /**
     * Lets the last row take the height the other rows leave.
     */
    public void fillHeight() {
        if (!rows.isEmpty()) {
            rows.get(rows.size() - 1).fill = true;
        }
    }

    /**
     * Adds an empty row that takes the height the other rows leave.
     */
    public void addStretch() {
        nextRow();
        final Row row = new Row(pendingGap);
        row.fill = true;
        rows.add(row);
        pendingGap = 0;
    }

    /**
     * Leaves a spacer below the current row; the next control starts a new row.
     */
    @NotNull
    public ColumnLayoutHelper addSpace() {
        addSpacer();
        return this;
    }

    /**
     * Puts the rows right below each other, for the compact headers of the macOS look.
     */
    public void useCompactHeaders() {
        rowSpacing = 0;
    }

    /**
     * Leaves a margin around the rows.
     */
    public void addMargin() {
        margin = SPACER;
    }

    /**
     * Leaves a margin of the given width around the rows.
     */
    public void addMargin(int pixels) {
        margin = pixels;
    }

    /**
     * Gives the control the focus once the composite is shown.
     */
    public void setInitialFocus(@NotNull Control control) {
        composite.getDisplay().asyncExec(() -> {
            if (!control.isDisposed()) {
                control.setFocus();
            }
        });
    }

    /**
     * The number of controls added.
     */
    public int size() {
        int count = 0;
        for (final Row row : rows) {
            count += row.cells.size();
        }
        return count;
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
        private boolean fill;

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
                    final Point size = cellSize(row.cells.get(i), flushCache);
                    rowWidth += (i < row.cells.size() - 1 ? columns[i] : size.x) + (i > 0 ? SPACING : 0);
                    rowHeight = Math.max(rowHeight, size.y);
                }
                width = Math.max(width, rowWidth);
                height += row.gapBefore + rowHeight + (height > 0 ? rowSpacing : 0);
            }
            return new Point(wHint != SWT.DEFAULT ? wHint : width + 2 * margin, hHint != SWT.DEFAULT ? hHint : height + 2 * margin);
        }

        @Override
        protected void layout(Composite parent, boolean flushCache) {
            final Rectangle clientArea = parent.getClientArea();
            final Rectangle area = new Rectangle(clientArea.x + margin, clientArea.y + margin,
                    Math.max(0, clientArea.width - 2 * margin), Math.max(0, clientArea.height - 2 * margin));
            final int[] columns = columnWidths(flushCache);
            // the height the rows need, so that filling rows can share the rest
            final int[] heights = new int[rows.size()];
            int needed = 0;
            int fillRows = 0;
            for (int r = 0; r < rows.size(); r++) {
                final Row row = rows.get(r);
                for (final Control cell : row.cells) {
                    heights[r] = Math.max(heights[r], cellSize(cell, flushCache).y);
                }
                needed += row.gapBefore + (r > 0 ? rowSpacing : 0);
                if (row.fill) {
                    fillRows++;
                } else {
                    needed += heights[r];
                }
            }
            // the filling rows share the height the other rows leave, whatever their own size
            final int extra = fillRows > 0 ? Math.max(0, area.height - needed) / fillRows : 0;
            int y = area.y;
            boolean first = true;
            for (int r = 0; r < rows.size(); r++) {
                final Row row = rows.get(r);
                y += row.gapBefore + (first ? 0 : rowSpacing);
                first = false;
                final int rowHeight = row.fill ? extra : heights[r];
                int x = area.x;
                for (int i = 0; i < row.cells.size(); i++) {
                    final boolean last = i == row.cells.size() - 1;
                    final int width = last ? Math.max(0, area.x + area.width - x) : columns[i];
                    final Control cell = row.cells.get(i);
                    final GridAlignment alignment = alignments.getOrDefault(cell, GridAlignment.FILL);
                    final int cellWidth = alignment == GridAlignment.FILL ? width : Math.min(width, cellSize(cell, flushCache).x);
                    final int offset = alignment == GridAlignment.CENTER ? (width - cellWidth) / 2 : alignment == GridAlignment.END ? width - cellWidth : 0;
                    cell.setBounds(x + offset, y, cellWidth, rowHeight);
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
                    widths[i] = Math.max(widths[i], cellSize(row.cells.get(i), flushCache).x);
                }
            }
            return widths;
        }

        /**
         * The preferred size of the cell; a cell with a width in characters is that wide.
         */
        private Point cellSize(@NotNull Control cell, boolean flushCache) {
            final Point size = WidgetUtil.getLayoutSize(cell, flushCache);
            final Integer chars = widthsInChars.get(cell);
            if (chars != null) {
                final GC gc = new GC(cell);
                try {
                    size.x = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * chars);
                } finally {
                    gc.dispose();
                }
            }
            return size;
        }
    }
}
