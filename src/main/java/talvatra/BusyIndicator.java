package talvatra;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Shows whether a view is busy: while busy, the consumer gets the busy image; when idle, null, so
 * that the image is cleared.
 */
public final class BusyIndicator {
    @NotNull
    private final Supplier<Image> imageSource;
    @NotNull
    private final Consumer<Image> imageConsumer;
    private boolean busy;

    public BusyIndicator(@NotNull final Supplier<Image> imageSource, @NotNull final Consumer<Image> imageConsumer) {
        this.imageSource = imageSource;
        this.imageConsumer = imageConsumer;
    }

    public void setBusy(final boolean busy) {
        if (this.busy == busy) {
            return;
        }

        this.busy = busy;
        imageConsumer.accept(busy ? imageSource.get() : null);
    }
}
