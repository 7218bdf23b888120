package talvatra;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * An icon of a table or tree cell, drawn by the cell renderer.
 */
public interface Glyph {
    int getWidth();

    int getHeight();

    /**
     * Draws the icon at x, centred vertically in the row that starts at y and is height pixels high.
     */
    void draw(int x, int y, int height, @NotNull GC gc);
}
