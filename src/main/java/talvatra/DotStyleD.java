package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A dot of the log graph drawn as a diamond filled in the outer colour.
 */
final class DotStyleD extends GraphDot {
    @Override
    public void paintDot(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor,
                         final TextStyle2 textStyle) {
        final Color oldBG = gc.getBackground();
        final Color oldFG = gc.getForeground();
        try {
            gc.setBackground(outerColor);
            gc.fillPolygon(new int[]{x, y - size, x + size, y, x, y + size, x - size, y});
        } finally {
            gc.setBackground(oldBG);
            gc.setForeground(oldFG);
        }
    }
}
