package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Size and layout settings of single controls: a preferred size that layouts use instead of the
 * size the control computes, a minimum size, and growing with the parent.
 */
public final class WidgetUtil {
    /**
     * Control data key of the preferred size (a Point) given with {@link #setPreferredSize}.
     */
    public static final String PREFERRED_SIZE = "talvatra.preferredSize";

    private WidgetUtil() {
    }

    /**
     * The preferred size given to the control, else the size it computes; a new Point the caller
     * may change.
     */
    @NotNull
    public static Point getPreferredSize(@NotNull final Control control) {
        final Object size = control.getData(PREFERRED_SIZE);
        if (size instanceof Point) {
            return new Point(((Point) size).x, ((Point) size).y);
        }
        return control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    /**
     * The size a layout gives the control: the size it computes (at the width hint of
     * {@link GridLayoutHelper}, if any), with the height of its preferred size when one is given.
     */
    @NotNull
    public static Point getLayoutSize(@NotNull final Control control, final boolean flushCache) {
        final Object widthHint = control.getData(GridLayoutHelper.WIDTH_HINT);
        final Point size = control.computeSize(widthHint instanceof Integer ? (Integer) widthHint : SWT.DEFAULT, SWT.DEFAULT, flushCache);
        final Object preferred = control.getData(PREFERRED_SIZE);
        if (preferred instanceof Point && ((Point) preferred).y != SWT.DEFAULT) {
            size.y = ((Point) preferred).y;
        }
        return size;
    }

    /**
     * Gives the control a preferred size: as width and height hints for grid layouts, and as the
     * width hint of {@link GridLayoutHelper}.
     */
    public static void setPreferredSize(@NotNull final Control control, @NotNull final Point size) {
        control.setData(PREFERRED_SIZE, new Point(size.x, size.y));
        control.setData(GridLayoutHelper.WIDTH_HINT, size.x);
        final GridData data = gridData(control);
        data.widthHint = size.x;
        data.heightHint = size.y;
    }

    /**
     * A layout that gives its one child the whole client area, as FillLayout does, and asks for the
     * child's layout size ({@link #getLayoutSize}), so that its preferred size is kept.
     */
    @NotNull
    public static Layout createFillLayout() {
        return new Layout() {
            @Override
            protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
                final Point size = new Point(0, 0);
                for (final Control child : composite.getChildren()) {
                    final Point childSize = getLayoutSize(child, flushCache);
                    size.x = Math.max(size.x, childSize.x);
                    size.y = Math.max(size.y, childSize.y);
                }
                return new Point(wHint != SWT.DEFAULT ? wHint : size.x, hHint != SWT.DEFAULT ? hHint : size.y);
            }

            @Override
            protected void layout(final Composite composite, final boolean flushCache) {
                final Rectangle area = composite.getClientArea();
                for (final Control child : composite.getChildren()) {
                    child.setBounds(area);
                }
            }
        };
    }

    /**
     * Keeps a grid layout from making the control smaller than the size.
     */
    public static void setMinimumSize(@NotNull final Control control, @NotNull final Point size) {
        final GridData data = gridData(control);
        data.minimumWidth = size.x;
        data.minimumHeight = size.y;
    }

    /**
     * Keeps the control at the size its current text needs, so that a longer text set later is cut
     * off rather than widening the window.
     */
    public static void makeNoWrap(@NotNull final Control control) {
        setPreferredSize(control, control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /**
     * Lets the control take the extra width and height of its grid cell.
     */
    public static void applyLayout(@NotNull final Control control) {
        final GridData data = gridData(control);
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
    }

    @NotNull
    private static GridData gridData(@NotNull final Control control) {
        if (control.getLayoutData() instanceof GridData) {
            return (GridData) control.getLayoutData();
        }
        final GridData data = new GridData();
        control.setLayoutData(data);
        return data;
    }
}
