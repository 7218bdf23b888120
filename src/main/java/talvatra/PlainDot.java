package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * The plain dot of the log graph: a ring in the outer colour around a hole in the inner colour.
 */
final class PlainDot extends GraphDot {
    @Override
    public void paintDot(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor,
                         final TextStyle2 textStyle) {
        final Color oldBG = gc.getBackground();
        try {
            gc.setBackground(outerColor);
            gc.fillOval(x - size, y - size, 2 * size, 2 * size);
            // The hole leaves a ring about a third of the radius wide, at least one pixel.
            final int hole = size - Math.max(1, size / 3);
            gc.setBackground(innerColor);
            gc.fillOval(x - hole, y - hole, 2 * hole, 2 * hole);
        } finally {
            gc.setBackground(oldBG);
        }
    }
}
