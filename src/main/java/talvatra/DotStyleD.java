package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A dot of the log graph drawn as a diamond filled in the outer colour.
 */
final class DotStyleD extends ShapeDot {
    @Override
    protected void paintShape(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor) {
        gc.setBackground(outerColor);
        gc.fillPolygon(new int[]{x, y - size, x + size, y, x, y + size, x - size, y});
    }
}
