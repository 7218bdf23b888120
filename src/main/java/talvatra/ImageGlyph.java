package talvatra;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * An icon that shows one image.
 */
public final class ImageGlyph implements Glyph {
    @NotNull
    private final Image image;

    public ImageGlyph(@NotNull Image image) {
        this.image = image;
    }

    @Override
    public int getWidth() {
        return image.getBounds().width;
    }

    @Override
    public int getHeight() {
        return image.getBounds().height;
    }

    @Override
    public void draw(int x, int y, int height, @NotNull GC gc) {
        if (!image.isDisposed()) {
            gc.drawImage(image, x, y + (height - getHeight()) / 2);
        }
    }
}
