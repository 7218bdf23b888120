package talvatra;

import java.util.function.Consumer;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Animates an icon while something is busy: hands the frames one after the other to its consumer,
 * on the display thread of the control. Its methods run on that thread.
 */
public final class ImageHolder {
    private static final int FRAME_DELAY_MILLIS = 300;

    private final Control control;
    private final Consumer<Image> consumer;
    private final Runnable tick = this::nextFrame;
    private boolean animated;
    private int frame;

    public ImageHolder(@NotNull final Control control, @NotNull final Consumer<Image> consumer) {
        this.control = control;
        this.consumer = consumer;
    }

    /** The next animation starts again with the first frame. */
    public void reset() {
        frame = 0;
    }

    public void setAnimated(final boolean animated) {
        if (this.animated == animated || control.isDisposed()) {
            return;
        }
        this.animated = animated;
        if (animated) {
            consumer.accept(frameImage());
            control.getDisplay().timerExec(FRAME_DELAY_MILLIS, tick);
        } else {
            control.getDisplay().timerExec(-1, tick);
        }
    }

    private void nextFrame() {
        if (!animated || control.isDisposed()) {
            return;
        }
        frame = (frame + 1) % 2;
        consumer.accept(frameImage());
        control.getDisplay().timerExec(FRAME_DELAY_MILLIS, tick);
    }

    @NotNull
    private Image frameImage() {
        return frame == 0 ? Icons.getRefreshIcon() : Icons.blank();
    }
}
