package talvatra;

import com.miratra.util.io.ResourceId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a file comparison as read for display: its title, its text in its encoding, and the
 * resource it came from.
 */
interface SideInput {
    @NotNull
    String getTitle();

    /**
     * The side's text; null when the side has no file.
     */
    @Nullable
    String getContent();

    @Nullable
    String getEncoding();

    @NotNull
    ResourceId getResourceId();
}
