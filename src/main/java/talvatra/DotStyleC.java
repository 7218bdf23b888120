package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A dot of the log graph drawn as a square in the outer colour with a hole in the inner colour.
 */
final class DotStyleC extends ShapeDot {
    @Override
    protected void paintShape(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor) {
        gc.setBackground(outerColor);
        gc.fillRectangle(x - size, y - size, 2 * size, 2 * size);
        final int hole = size - Math.max(1, size / 3);
        gc.setBackground(innerColor);
        gc.fillRectangle(x - hole, y - hole, 2 * hole, 2 * hole);
    }
}
