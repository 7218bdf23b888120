package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The root entries of a working copy.
 */
public interface RootEntries {
    /**
     * The paths of the entries, in order.
     */
    @NotNull
    List toList();
}
