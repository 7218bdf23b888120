package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the controls of a composite in a grid of rows and columns. Rows and columns are either
 * declared up front (content, growing or gap tracks) or added as the controls are placed; a control
 * goes to a row and column and may span several. Gap tracks hold no controls and only give space.
 *
 * <p>A control is placed as row first, then column. Rows and columns that are used but were never
 * declared take the size of their controls. Without a growing column the last column takes the
 * extra width.
 */
public final class GridLayoutHelper {
    private static final int GAP = 8;
    private static final int SMALL_GAP = 4;
    private static final int LARGE_GAP = 16;
    private static final int MARGIN = 8;
    private static final int SPACING = 4;

    /**
     * Control data key of a preferred width (an Integer, in pixels) that the grid uses instead of
     * the control's own; a wrapping control takes the height it needs at that width.
     */
    public static final String WIDTH_HINT = "talvatra.widthHint";

    /**
     * A compound editor (such as a caption, a field and a button) whose controls go into successive
     * columns of one row, gap columns skipped.
     */
    public interface Cells {
        @NotNull
        List<Control> getCells();
    }

    private enum TrackKind {
        CONTENT,
        GROW,
        GAP
    }

    private static final class Track {
        final TrackKind kind;
        final int gap;

        Track(@NotNull TrackKind kind, int gap) {
            this.kind = kind;
            this.gap = gap;
        }
    }

    private static final class Cell {
        final Control control;
        final int row;
        final int column;
        final int rowSpan;
        final int columnSpan;
        final GridAlignment horizontal;
        final GridAlignment vertical;

        Cell(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, @NotNull GridAlignment horizontal,
             @NotNull GridAlignment vertical) {
            this.control = control;
            this.row = row;
            this.column = column;
            this.rowSpan = Math.max(1, rowSpan);
            this.columnSpan = Math.max(1, columnSpan);
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    private final Composite composite;
    private final List<Track> rows = new ArrayList<>();
    private final List<Track> columns = new ArrayList<>();
    private final List<Cell> cells = new ArrayList<>();
    private final int scale;
    private int currentRow = -1;
    private boolean margins = true;
    private boolean spacing = true;

    private GridLayoutHelper(@NotNull Composite composite) {
        this.composite = composite;
        this.scale = AntialiasUtil.getScale(composite);
        composite.setLayout(new GridLayoutImpl());
    }

    /**
     * Takes over the layout of the composite.
     */
    @NotNull
    public static GridLayoutHelper create(@NotNull Composite composite) {
        return new GridLayoutHelper(composite);
    }

    /**
     * Whether the control, or a composite that it fills (a FillLayout), is laid out by a helper with
     * a row that takes the extra height.
     */
    static boolean hasFillRow(@NotNull Control control) {
        final Layout layout = control instanceof Composite ? ((Composite)control).getLayout() : null;
        if (layout instanceof GridLayoutImpl) {
            return ((GridLayoutImpl)layout).hasFillRow();
        }
        return layout instanceof FillLayout && Arrays.stream(((Composite)control).getChildren()).anyMatch(GridLayoutHelper::hasFillRow);
    }

    /**
     * The composite this helper lays out.
     */
    @NotNull
    public Composite getComposite() {
        return composite;
    }

    /**
     * Whether a margin surrounds the grid; on at first.
     */
    public void setMargins(boolean margins) {
        this.margins = margins;
    }

    /**
     * Whether a small space separates neighbouring rows and columns besides the gap tracks; on at
     * first.
     */
    public void setSpacing(boolean spacing) {
        this.spacing = spacing;
    }

    /**
     * Adds a row that is as high as its controls and makes it the current row.
     *
     * @return the row's index
     */
    public int addRow() {
        rows.add(new Track(TrackKind.CONTENT, 0));
        currentRow = rows.size() - 1;
        return currentRow;
    }

    /**
     * Adds a row that takes the extra height and makes it the current row.
     *
     * @return the row's index
     */
    public int addFillRow() {
        rows.add(new Track(TrackKind.GROW, 0));
        currentRow = rows.size() - 1;
        return currentRow;
    }

    /**
     * The row controls are being added to; after a gap, or at first, this adds a new row.
     */
    public int currentRow() {
        if (currentRow < 0) {
            return addRow();
        }
        return currentRow;
    }

    /**
     * Adds a gap row; the next {@link #currentRow()} starts a new row below it.
     */
    public void addGap() {
        addGapRow(GAP);
    }

    /**
     * Adds a gap row of the given height in pixels.
     */
    public void addGap(int size) {
        rows.add(new Track(TrackKind.GAP, size));
        currentRow = -1;
    }

    public void addSmallGap() {
        addGapRow(SMALL_GAP);
    }

    public void addLargeGap() {
        addGapRow(LARGE_GAP);
    }

    private void addGapRow(int size) {
        addGap(size * scale);
    }

    /**
     * Adds a column that is as wide as its controls.
     *
     * @return the column's index
     */
    public int addColumn() {
        columns.add(new Track(TrackKind.CONTENT, 0));
        return columns.size() - 1;
    }

    /**
     * Adds a column that takes the extra width.
     *
     * @return the column's index
     */
    public int addFillColumn() {
        columns.add(new Track(TrackKind.GROW, 0));
        return columns.size() - 1;
    }

    /**
     * Declares the usual columns of a form: captions, a gap, and fields that take the extra width
     * (columns 0, 1 and 2).
     */
    public void setDefaultColumns() {
        addColumn();
        addColumnGap();
        addFillColumn();
    }

    public void addColumnGap() {
        columns.add(new Track(TrackKind.GAP, GAP * scale));
    }

    /**
     * Places the item in one cell, filling it horizontally.
     *
     * @param item a Control, a {@link Cells} editor, a {@link CheckBoxWidget} (its label and
     *             drop-down), an {@link Editor}, a nested helper (its composite) or a String (shown
     *             as a label)
     */
    public void add(@NotNull Object item, int row, int column) {
        add(item, row, column, 1, 1);
    }

    /**
     * Places the item from the given column on and, in the next column, the trailing control that
     * belongs to it (such as a button beside a field).
     */
    public void add(@NotNull Object item, @NotNull Control trailing, int row, int column) {
        final List<Control> controls = controlsOf(item);
        controls.add(trailing);
        add((Cells)() -> controls, row, column);
    }

    public void add(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
        add(item, row, column, rowSpan, columnSpan, GridAlignment.FILL, rowSpan > 1 ? GridAlignment.FILL : GridAlignment.CENTER);
    }

    public void add(@NotNull Object item, int row, int column, @NotNull GridAlignment horizontal, @NotNull GridAlignment vertical) {
        add(item, row, column, 1, 1, horizontal, vertical);
    }

    public void add(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, @NotNull GridAlignment horizontal,
                    @NotNull GridAlignment vertical) {
        final List<Control> controls = controlsOf(item);
        int nextColumn = column;
        for (int i = 0; i < controls.size(); i++) {
            while (i > 0 && isGap(columns, nextColumn)) {
                nextColumn++;
            }
            final boolean last = i == controls.size() - 1;
            final int span = last ? Math.max(1, column + columnSpan - nextColumn) : 1;
            cells.add(new Cell(controls.get(i), row, nextColumn, rowSpan, span, horizontal, vertical));
            nextColumn++;
        }
        ensureTrack(rows, row + Math.max(1, rowSpan) - 1);
        ensureTrack(columns, nextColumn - 1);
        holdContent(rows, row);
        holdContent(columns, column);
    }

    /**
     * A gap track that gets a control becomes a content track; the first part of a compound editor
     * may so go into a gap column, its other parts skip gap columns.
     */
    private static void holdContent(@NotNull List<Track> tracks, int index) {
        if (tracks.get(index).kind == TrackKind.GAP) {
            tracks.set(index, new Track(TrackKind.CONTENT, 0));
        }
    }

    @NotNull
    private List<Control> controlsOf(@NotNull Object item) {
        final List<Control> controls = new ArrayList<>();
        if (item instanceof Control) {
            controls.add((Control)item);
        } else if (item instanceof Cells) {
            controls.addAll(((Cells)item).getCells());
        } else if (item instanceof CheckBoxWidget) {
            controls.add(((CheckBoxWidget)item).getLabel());
            controls.add(((CheckBoxWidget)item).getControl());
        } else if (item instanceof Editor) {
            controls.add(((Editor)item).getControl());
        } else if (item instanceof GridLayoutHelper) {
            controls.add(((GridLayoutHelper)item).composite);
        } else if (item instanceof String) {
            final Label label = new Label(composite, SWT.NONE);
            label.setText((String)item);
            controls.add(label);
        } else {
            throw new IllegalArgumentException("Can't lay out " + item);
        }
        return controls;
    }

    private static boolean isGap(@NotNull List<Track> tracks, int index) {
        return index < tracks.size() && tracks.get(index).kind == TrackKind.GAP;
    }

    private static void ensureTrack(@NotNull List<Track> tracks, int index) {
        while (tracks.size() <= index) {
            tracks.add(new Track(TrackKind.CONTENT, 0));
        }
    }

    private int marginSize() {
        return margins ? MARGIN * scale : 0;
    }

    private int spacingSize() {
        return spacing ? SPACING * scale : 0;
    }

    /**
     * The sizes of the tracks for the cells' preferred sizes, or for the heights the controls compute
     * when minimum is set; cells spanning several tracks widen the growing ones among them, else the
     * last.
     */
    @NotNull
    private int[] preferredSizes(@NotNull List<Track> tracks, boolean horizontal, boolean minimum, boolean flushCache) {
        final int[] sizes = new int[tracks.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = tracks.get(i).kind == TrackKind.GAP ? tracks.get(i).gap : 0;
        }
        final List<Cell> spanning = new ArrayList<>();
        for (final Cell cell : cells) {
            if ((horizontal ? cell.columnSpan : cell.rowSpan) > 1) {
                spanning.add(cell);
                continue;
            }
            final int index = horizontal ? cell.column : cell.row;
            sizes[index] = Math.max(sizes[index], preferred(cell, horizontal, minimum, flushCache));
        }
        for (final Cell cell : spanning) {
            final int first = horizontal ? cell.column : cell.row;
            final int last = Math.min(sizes.length, first + (horizontal ? cell.columnSpan : cell.rowSpan)) - 1;
            int current = 0;
            int target = last;
            for (int i = first; i <= last; i++) {
                current += sizes[i] + (i > first ? spacingSize() : 0);
                if (tracks.get(i).kind == TrackKind.GROW) {
                    target = i;
                }
            }
            final int missing = preferred(cell, horizontal, minimum, flushCache) - current;
            if (missing > 0) {
                sizes[target] += missing;
            }
        }
        return sizes;
    }

    private static int preferred(@NotNull Cell cell, boolean horizontal, boolean minimum, boolean flushCache) {
        if (minimum) {
            final Object widthHint = cell.control.getData(WIDTH_HINT);
            return cell.control.computeSize(widthHint instanceof Integer ? (Integer)widthHint : SWT.DEFAULT, SWT.DEFAULT, flushCache).y;
        }
        final Point size = WidgetUtil.getLayoutSize(cell.control, flushCache);
        return horizontal ? size.x : size.y;
    }

    private int total(@NotNull int[] sizes) {
        int sum = 2 * marginSize();
        for (int i = 0; i < sizes.length; i++) {
            sum += sizes[i] + (i > 0 ? spacingSize() : 0);
        }
        return sum;
    }

    /**
     * Gives the extra space (or takes the missing space) to the growing tracks, or to the last track
     * when growLast is set and none grows.
     */
    private static void distribute(@NotNull int[] sizes, @NotNull List<Track> tracks, int extra, boolean growLast) {
        final List<Integer> growing = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            if (tracks.get(i).kind == TrackKind.GROW) {
                growing.add(i);
            }
        }
        if (growing.isEmpty() && growLast && sizes.length > 0) {
            growing.add(sizes.length - 1);
        }
        if (growing.isEmpty() || extra == 0) {
            return;
        }
        final int share = extra / growing.size();
        for (int i = 0; i < growing.size(); i++) {
            final int index = growing.get(i);
            final int add = i == growing.size() - 1 ? extra - share * (growing.size() - 1) : share;
            sizes[index] = Math.max(0, sizes[index] + add);
        }
    }

    /**
     * Takes the space still missing from the tracks that are higher than their controls compute
     * (a preferred height is kept only where there is room), each in proportion, down to that
     * height.
     */
    private static void shrink(@NotNull int[] sizes, @NotNull int[] minimums, int missing) {
        int spare = 0;
        for (int i = 0; i < sizes.length; i++) {
            spare += Math.max(0, sizes[i] - minimums[i]);
        }
        if (spare == 0) {
            return;
        }
        final int taken = Math.min(missing, spare);
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] -= Math.max(0, sizes[i] - minimums[i]) * taken / spare;
        }
    }

    private final class GridLayoutImpl extends Layout {
        boolean hasFillRow() {
            return rows.stream().anyMatch(row -> row.kind == TrackKind.GROW);
        }

        @Override
        protected Point computeSize(Composite parent, int wHint, int hHint, boolean flushCache) {
            final int width = total(preferredSizes(columns, true, false, flushCache));
            final int height = total(preferredSizes(rows, false, false, flushCache));
            return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
        }

        @Override
        protected void layout(Composite parent, boolean flushCache) {
            final Rectangle area = parent.getClientArea();
            final int[] widths = preferredSizes(columns, true, false, flushCache);
            final int[] heights = preferredSizes(rows, false, false, flushCache);
            distribute(widths, columns, area.width - total(widths), true);
            distribute(heights, rows, area.height - total(heights), false);
            if (total(heights) > area.height) {
                shrink(heights, preferredSizes(rows, false, true, flushCache), total(heights) - area.height);
            }
            final int[] xs = positions(widths, area.x);
            final int[] ys = positions(heights, area.y);
            for (final Cell cell : cells) {
                if (cell.control.isDisposed()) {
                    continue;
                }
                final int lastColumn = Math.min(widths.length, cell.column + cell.columnSpan) - 1;
                final int lastRow = Math.min(heights.length, cell.row + cell.rowSpan) - 1;
                final int cellWidth = xs[lastColumn] + widths[lastColumn] - xs[cell.column];
                final int cellHeight = ys[lastRow] + heights[lastRow] - ys[cell.row];
                final Point size = WidgetUtil.getLayoutSize(cell.control, flushCache);
                final int width = cell.horizontal == GridAlignment.FILL ? cellWidth : Math.min(size.x, cellWidth);
                final int height = cell.vertical == GridAlignment.FILL ? cellHeight : Math.min(size.y, cellHeight);
                cell.control.setBounds(xs[cell.column] + offset(cell.horizontal, cellWidth - width),
                                       ys[cell.row] + offset(cell.vertical, cellHeight - height), width, height);
            }
        }

        @NotNull
        private int[] positions(@NotNull int[] sizes, int start) {
            final int[] positions = new int[sizes.length];
            int position = start + marginSize();
            for (int i = 0; i < sizes.length; i++) {
                positions[i] = position;
                position += sizes[i] + spacingSize();
            }
            return positions;
        }

        private int offset(@Nullable GridAlignment alignment, int free) {
            if (alignment == GridAlignment.CENTER) {
                return free / 2;
            }
            return alignment == GridAlignment.END ? free : 0;
        }
    }
}
