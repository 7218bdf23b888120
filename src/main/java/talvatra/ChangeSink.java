package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the ranges that a scan hands over to nested working-copy roots, for scanning them
 * from those roots.
 */
public interface ChangeSink {

    /**
     * Adds a range, given with its full path, to the ranges of the nested root.
     */
    void add(@NotNull FileKey root, @NotNull Entry range);
}
