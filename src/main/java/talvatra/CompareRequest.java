package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A request to compare two files: their paths and the titles to show.
 */
public interface CompareRequest {
    @NotNull
    String getTitle();

    @NotNull
    String getLeftPath();

    @NotNull
    String getLeftTitle();

    @NotNull
    String getRightPath();

    @NotNull
    String getRightTitle();
}
