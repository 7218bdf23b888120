package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A dot of the log graph drawn as a filled circle in the outer colour with a cross in the inner colour.
 */
final class DotStyleF extends ShapeDot {
    @Override
    protected void paintShape(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor) {
        gc.setBackground(outerColor);
        gc.fillOval(x - size, y - size, 2 * size, 2 * size);
        final int arm = Math.max(1, size / 2);
        gc.setForeground(innerColor);
        gc.drawLine(x - arm, y, x + arm, y);
        gc.drawLine(x, y - arm, x, y + arm);
    }
}
