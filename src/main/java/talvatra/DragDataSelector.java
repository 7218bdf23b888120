/*
 * Maps a dragged item to the data to carry, or null to refuse.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DragDataSelector {
    @Nullable
    Object select(@NotNull final Object item);
}
