package talvatra;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Narrows what an update works on: the nodes to update, and the mappings of paths the update
 * reads.
 */
public interface UpdateFilter {

    /** The nodes that are to be updated, of the given ones. */
    @NotNull
    Set filterNodes(@NotNull Set nodes, @NotNull SvnSession session, @NotNull NotifyListener listener);

    /** Removes the mappings that the update is not to use. */
    void filterMappings(@NotNull Map mappings, @NotNull SvnSession session, @NotNull NotifyListener listener);
}
