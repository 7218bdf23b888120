package talvatra;

import com.miratra.util.io.TextFormat;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a file comparison as read for display: its title, its text in its encoding, and the
 * line endings of that text.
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
    TextFormat getResourceId();
}
