package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A dot of the log graph drawn as a thin ring in the outer colour, filled with the inner colour.
 */
final class DotStyleE extends ShapeDot {
    @Override
    protected void paintShape(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor) {
        gc.setBackground(innerColor);
        gc.fillOval(x - size, y - size, 2 * size, 2 * size);
        gc.setForeground(outerColor);
        gc.drawOval(x - size, y - size, 2 * size - 1, 2 * size - 1);
    }
}
