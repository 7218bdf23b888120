package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The contents shown on one side of a file comparison.
 */
public interface SideData {
    /**
     * The text the side was loaded with.
     */
    @NotNull
    String getText();
}
