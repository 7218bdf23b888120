package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * An icon made of images drawn over each other, such as a status icon with badges. Renderers keep
 * one and change its images for each row they draw.
 */
public final class ImageFactory implements Glyph {
    private final int width;
    private final int height;
    private final List<ImageRef> cells = new ArrayList<>();

    private ImageFactory(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An empty icon of the image's size plus the extra width and height, for images added with
     * {@link #addCell()}; the image itself is not drawn.
     */
    @NotNull
    public static ImageFactory create(@NotNull Image sizeImage, int extraWidth, int extraHeight) {
        final Rectangle bounds = sizeImage.getBounds();
        return new ImageFactory(bounds.width + extraWidth, bounds.height + extraHeight);
    }

    /**
     * An icon that shows the image; images added later are drawn over it.
     */
    @NotNull
    public static ImageFactory of(@NotNull Image image) {
        final ImageFactory factory = create(image, 0, 0);
        factory.addCell().setImage(image);
        return factory;
    }

    /**
     * Adds an image at the top left that is drawn over the images added before; it shows once it
     * is given an image.
     */
    @NotNull
    public ImageRef addCell() {
        final ImageRef cell = new ImageRef();
        cells.add(cell);
        return cell;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(int x, int y, int rowHeight, @NotNull GC gc) {
        final int top = y + (rowHeight - height) / 2;
        for (final ImageRef cell : cells) {
            final Image image = cell.getImage();
            if (cell.isVisible() && image != null && !image.isDisposed()) {
                gc.drawImage(image, x + cell.getX(), top + cell.getY());
            }
        }
    }
}
