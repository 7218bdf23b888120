package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * A composite that stacks its children vertically with the full width; the first child gets
 * weight times the height of each other child.
 */
public final class GridContainer extends Composite {

    private static final int SPACING = 5;

    private double weight = 1.0;

    public GridContainer(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new StackedLayout());
    }

    public void setWeight(double weight) {
        this.weight = Math.max(0, weight);
        layout(true);
    }

    private final class StackedLayout extends Layout {
        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            int width = 0;
            int height = 0;
            final Control[] children = composite.getChildren();
            for (Control child : children) {
                final Point size = child.computeSize(wHint, SWT.DEFAULT, flushCache);
                width = Math.max(width, size.x);
                height += size.y;
            }
            height += Math.max(0, children.length - 1) * SPACING;
            return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
        }

        @Override
        protected void layout(Composite composite, boolean flushCache) {
            final Control[] children = composite.getChildren();
            if (children.length == 0) {
                return;
            }
            final Rectangle area = composite.getClientArea();
            final int available = Math.max(0, area.height - (children.length - 1) * SPACING);
            final double shares = weight + (children.length - 1);
            int y = area.y;
            for (int i = 0; i < children.length; i++) {
                final double share = (i == 0 ? weight : 1.0) / (shares > 0 ? shares : 1.0);
                final int height = i == children.length - 1 ? area.y + area.height - y : (int) Math.round(available * share);
                children[i].setBounds(area.x, y, area.width, Math.max(0, height));
                y += height + SPACING;
            }
        }
    }
}
