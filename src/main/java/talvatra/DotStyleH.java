package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A dot of the log graph drawn as an upward triangle filled in the outer colour.
 */
final class DotStyleH extends ShapeDot {
    @Override
    protected void paintShape(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor) {
        gc.setBackground(outerColor);
        gc.fillPolygon(new int[]{x, y - size, x + size, y + size, x - size, y + size});
    }
}
