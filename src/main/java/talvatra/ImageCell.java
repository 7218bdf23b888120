package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

/**
 * One image of a composite icon, drawn at its offset within the icon while visible and while it
 * has an image.
 */
public final class ImageCell {
    @Nullable
    private Image image;
    private int x;
    private int y;
    private boolean visible = true;

    public void setImage(@Nullable final Image image) {
        this.image = image;
    }

    public void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Nullable
    public Image getImage() {
        return image;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isVisible() {
        return visible;
    }
}
