package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A dot of the log graph that paints its shape with the GC's colours; the GC gets its background
 * and foreground back afterwards.
 */
abstract class ShapeDot extends GraphDot {
    @Override
    public void paintDot(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor,
                         final TextStyle2 textStyle) {
        final Color oldBG = gc.getBackground();
        final Color oldFG = gc.getForeground();
        try {
            paintShape(gc, x, y, size, innerColor, outerColor);
        } finally {
            gc.setBackground(oldBG);
            gc.setForeground(oldFG);
        }
    }

    /**
     * Paints the shape of the dot around x, y; the colours it sets on the GC are put back after.
     */
    protected abstract void paintShape(GC gc, int x, int y, int size, Color innerColor, Color outerColor);
}
