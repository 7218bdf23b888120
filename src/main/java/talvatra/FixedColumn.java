package talvatra;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A check box column without a title, which the user can neither hide nor resize: a click on a
 * row's box includes the row or leaves it out. Subclasses keep what is included.
 */
public abstract class FixedColumn implements Column {
    private static final int BOX_SIZE = 12;
    private static final int MARGIN = 4;

    @Nullable
    private TableWrapper table;
    private final Listener clickListener = this::onMouseDown;

    protected abstract boolean isContained(@NotNull Object row);

    protected abstract void setContained(@NotNull Object row, boolean contained);

    @NotNull
    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean isRightAligned() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Nullable
    @Override
    public ColumnState getDefaultSortState() {
        return null;
    }

    @Override
    public void attach(@NotNull TableWrapper table) {
        this.table = table;
        table.getTable().addListener(SWT.MouseDown, clickListener);
    }

    @Override
    public void detach(@NotNull TableWrapper table) {
        if (!table.getTable().isDisposed()) {
            table.getTable().removeListener(SWT.MouseDown, clickListener);
        }
        this.table = null;
    }

    @Override
    public void fillItem(@NotNull TableItem item, int columnIndex, @Nullable Object row) {
        item.setText(columnIndex, "");
    }

    @Override
    public void measure(@NotNull Event event, @Nullable Object row) {
        event.width = Math.max(event.width, BOX_SIZE + 2 * MARGIN);
        event.height = Math.max(event.height, BOX_SIZE + 2);
    }

    /**
     * Draws the row's box, with a check mark when the row is included.
     */
    @Override
    public void paint(@NotNull Event event, @Nullable Object row) {
        if (row == null) {
            return;
        }
        final Rectangle cell = ((TableItem) event.item).getBounds(event.index);
        final int x = cell.x + MARGIN;
        final int y = cell.y + (cell.height - BOX_SIZE) / 2;
        final GC gc = event.gc;
        gc.setForeground(event.display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        gc.drawRectangle(x, y, BOX_SIZE, BOX_SIZE);
        if (isContained(row)) {
            gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
            gc.setLineWidth(2);
            gc.drawPolyline(new int[]{x + 3, y + BOX_SIZE / 2, x + BOX_SIZE / 2 - 1, y + BOX_SIZE - 3, x + BOX_SIZE - 2, y + 3});
            gc.setLineWidth(1);
        }
    }

    @Override
    public void fillTooltip(@Nullable Object row, int x, @NotNull StyledText2 text) {
    }

    @NotNull
    @Override
    public String getText(@Nullable Object row) {
        return row != null && isContained(row) ? "x" : "";
    }

    private void onMouseDown(@NotNull Event event) {
        final TableWrapper wrapper = table;
        if (wrapper == null || event.button != 1) {
            return;
        }
        final Table control = wrapper.getTable();
        final Point point = new Point(event.x, event.y);
        final TableItem item = control.getItem(point);
        final int columnIndex = wrapper.getVisibleColumns().indexOf(this);
        if (item == null || columnIndex < 0 || !item.getBounds(columnIndex).contains(point)) {
            return;
        }
        final Object row = wrapper.getItemData(item);
        if (row == null) {
            return;
        }
        setContained(row, !isContained(row));
        wrapper.refreshItems(Collections.singleton(row));
    }
}
