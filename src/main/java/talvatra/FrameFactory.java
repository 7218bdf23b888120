package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the windows of one kind of view, each with the layout stored under its id (such as "log" or
 * "annotate").
 */
public interface FrameFactory {
    @NotNull
    FrameBuilder createFrame(@NotNull String id);
}
