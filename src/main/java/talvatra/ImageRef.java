package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * One image of an icon strip: which image it shows, where in the strip, and whether at all.
 */
public final class ImageRef {
    @Nullable
    private Image image;
    private int x;
    private int y;
    private boolean visible = true;

    @Nullable
    public Image getImage() {
        return image;
    }

    public void setImage(@Nullable final Image image) {
        this.image = image;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The position of the image within the strip, in pixels.
     */
    public void setOffset(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
