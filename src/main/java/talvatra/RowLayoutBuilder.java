package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the children of a composite in one row, in the order they are added, with gaps and
 * stretching space between them. Controls must be children of the composite.
 */
public final class RowLayoutBuilder {
    private static final int SPACING = 5;
    private static final int GAP = 10;

    private final RowLayout layout = new RowLayout();

    private RowLayoutBuilder(@NotNull final Composite composite) {
        composite.setLayout(layout);
    }

    @NotNull
    public static RowLayoutBuilder create(@NotNull final Composite composite) {
        return new RowLayoutBuilder(composite);
    }

    /**
     * Adds the control at its preferred size, centered vertically.
     */
    public void add(@NotNull final Control control) {
        layout.cells.add(new Cell(control, null, false, SWT.CENTER, 0));
    }

    /**
     * Adds the control with the common width of the group.
     */
    public void add(@NotNull final Control control, @NotNull final WidthGroup group) {
        group.add(control);
        layout.cells.add(new Cell(control, group, false, SWT.CENTER, 0));
    }

    /**
     * Adds the control at its preferred size with the given vertical alignment.
     */
    public void addAligned(@NotNull final Control control, @NotNull final GridAlignment alignment) {
        layout.cells.add(new Cell(control, null, false, toSwt(alignment), 0));
    }

    /**
     * Adds the control so that it takes the width left over in the row.
     */
    public void addFilling(@NotNull final Control control) {
        layout.cells.add(new Cell(control, null, true, SWT.CENTER, 0));
    }

    /**
     * Adds a fixed space between the neighbouring controls.
     */
    public void addGap() {
        layout.cells.add(new Cell(null, null, false, SWT.CENTER, GAP));
    }

    /**
     * Adds space that takes the width left over in the row, pushing the following controls to the
     * end.
     */
    public void addGrowSpace() {
        layout.cells.add(new Cell(null, null, true, SWT.CENTER, 0));
    }

    private static int toSwt(final GridAlignment alignment) {
        if (alignment == GridAlignment.BEGIN) {
            return SWT.BEGINNING;
        } else if (alignment == GridAlignment.END) {
            return SWT.END;
        } else if (alignment == GridAlignment.FILL) {
            return SWT.FILL;
        }
        return SWT.CENTER;
    }

    /**
     * One place in the row: a control, or space when control is null.
     */
    private static final class Cell {
        @Nullable
        final Control control;
        @Nullable
        final WidthGroup group;
        final boolean grow;
        final int verticalAlignment;
        final int space;

        Cell(@Nullable final Control control, @Nullable final WidthGroup group, final boolean grow, final int verticalAlignment, final int space) {
            this.control = control;
            this.group = group;
            this.grow = grow;
            this.verticalAlignment = verticalAlignment;
            this.space = space;
        }

        boolean isShown() {
            return control == null || (!control.isDisposed() && control.getVisible());
        }

        Point getSize(final boolean flushCache) {
            if (control == null) {
                return new Point(space, 0);
            }
            final Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
            if (group != null) {
                size.x = group.getWidth();
            }
            return size;
        }
    }

    private static final class RowLayout extends Layout {
        final List<Cell> cells = new ArrayList<>();

        @Override
        protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
            int width = 0;
            int height = 0;
            for (final Point size : sizes(flushCache)) {
                width += size.x;
                height = Math.max(height, size.y);
            }
            width += SPACING * Math.max(0, shownCount() - 1);
            return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
        }

        @Override
        protected void layout(final Composite composite, final boolean flushCache) {
            final Rectangle area = composite.getClientArea();
            final List<Point> sizes = sizes(flushCache);
            int used = SPACING * Math.max(0, shownCount() - 1);
            int growing = 0;
            int index = 0;
            for (final Cell cell : cells) {
                if (cell.isShown()) {
                    used += sizes.get(index++).x;
                    if (cell.grow) {
                        growing++;
                    }
                }
            }
            // The width left over goes to the growing cells in equal parts; with none, it stays
            // at the end of the row.
            int extra = Math.max(0, area.width - used);
            int x = area.x;
            index = 0;
            for (final Cell cell : cells) {
                if (!cell.isShown()) {
                    continue;
                }
                final Point size = sizes.get(index++);
                int width = size.x;
                if (cell.grow && growing > 0) {
                    final int share = extra / growing;
                    width += share;
                    extra -= share;
                    growing--;
                }
                if (cell.control != null) {
                    final int height = cell.verticalAlignment == SWT.FILL ? area.height : Math.min(size.y, area.height);
                    final int y;
                    if (cell.verticalAlignment == SWT.BEGINNING || cell.verticalAlignment == SWT.FILL) {
                        y = area.y;
                    } else if (cell.verticalAlignment == SWT.END) {
                        y = area.y + area.height - height;
                    } else {
                        y = area.y + (area.height - height) / 2;
                    }
                    cell.control.setBounds(x, y, width, height);
                }
                x += width + SPACING;
            }
        }

        private List<Point> sizes(final boolean flushCache) {
            final List<Point> sizes = new ArrayList<>();
            for (final Cell cell : cells) {
                if (cell.isShown()) {
                    sizes.add(cell.getSize(flushCache));
                }
            }
            return sizes;
        }

        private int shownCount() {
            int count = 0;
            for (final Cell cell : cells) {
                if (cell.isShown()) {
                    count++;
                }
            }
            return count;
        }
    }
}
