package talvatra;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * A cell icon that draws an exchangeable base icon with a margin around it. One instance is
 * shared by the cells of a column, which re-point it through its registry before drawing.
 */
public final class PathImageFactory implements Glyph, IconRegistry {
    private final int marginX;
    private final int marginY;
    @NotNull
    private Glyph icon;

    private PathImageFactory(@NotNull final Glyph icon, final int marginX, final int marginY) {
        this.icon = icon;
        this.marginX = marginX;
        this.marginY = marginY;
    }

    @NotNull
    public static PathImageFactory create(@NotNull final Glyph icon) {
        return new PathImageFactory(icon, 0, 0);
    }

    /**
     * @param marginX the empty pixels left and right of the icon
     * @param marginY the empty pixels above and below the icon
     */
    @NotNull
    public static PathImageFactory create(@NotNull final Glyph icon, final int marginX, final int marginY) {
        return new PathImageFactory(icon, marginX, marginY);
    }

    /**
     * Where the drawn base icon is set.
     */
    @NotNull
    public IconRegistry getRegistry() {
        return this;
    }

    @Override
    public void setIcon(@NotNull final Glyph icon) {
        this.icon = icon;
    }

    @Override
    public int getWidth() {
        return icon.getWidth() + 2 * marginX;
    }

    @Override
    public int getHeight() {
        return icon.getHeight() + 2 * marginY;
    }

    @Override
    public void draw(final int x, final int y, final int height, @NotNull final GC gc) {
        icon.draw(x + marginX, y, height, gc);
    }
}
