package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * The bold dot of the log graph: filled in the outer colour, or, when the log.graph.dot
 * drawBoldWithInnerHole option is set, with the same inner hole as the plain dot.
 */
final class BoldDot extends GraphDot {
    @Override
    public void paintDot(final GC gc, final int x, final int y, final int size, final Color innerColor, final Color outerColor,
                         final TextStyle2 textStyle) {
        if (BOLD_INNER_HOLE.getValue()) {
            PLAIN.paintDot(gc, x, y, size, innerColor, outerColor, textStyle);
            return;
        }
        final Color oldBG = gc.getBackground();
        try {
            gc.setBackground(outerColor);
            gc.fillOval(x - size, y - size, 2 * size, 2 * size);
        } finally {
            gc.setBackground(oldBG);
        }
    }
}
