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

/**
 * Gives the header rows of panels that stand side by side one common height, the height of the
 * highest. A header lays out its controls in one row: the first takes the spare width, the others
 * their own.
 */
final class PanelGroup {
    private static final int SPACING = 4;

    private final List<Composite> headers = new ArrayList<>();

    public void add(@NotNull final Composite header) {
        headers.add(header);
        header.setLayout(new HeaderLayout());
        header.addListener(SWT.Dispose, event -> headers.remove(header));
    }

    private int getHeight(final boolean flushCache) {
        int height = 0;
        for (final Composite header : headers) {
            for (final Control child : header.getChildren()) {
                height = Math.max(height, child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).y);
            }
        }
        return height;
    }

    private final class HeaderLayout extends Layout {
        @Override
        protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
            int width = 0;
            for (final Control child : composite.getChildren()) {
                width += (width > 0 ? SPACING : 0) + child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache).x;
            }
            return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : getHeight(flushCache));
        }

        @Override
        protected void layout(final Composite composite, final boolean flushCache) {
            final Rectangle area = composite.getClientArea();
            final Control[] children = composite.getChildren();
            final Point[] sizes = new Point[children.length];
            int others = 0;
            for (int i = 0; i < children.length; i++) {
                sizes[i] = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
                if (i > 0) {
                    others += SPACING + sizes[i].x;
                }
            }
            int x = area.x;
            for (int i = 0; i < children.length; i++) {
                final int width = i == 0 ? Math.max(0, area.width - others) : sizes[i].x;
                final int height = Math.min(sizes[i].y, area.height);
                children[i].setBounds(x, area.y + (area.height - height) / 2, width, height);
                x += width + SPACING;
            }
        }
    }
}
