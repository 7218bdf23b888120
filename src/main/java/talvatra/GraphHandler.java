package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes a built revision graph and says what to do with it on the UI thread.
 */
public interface GraphHandler {
    /**
     * @param selection the requested path and revision with the roots the graph was built for
     * @param graphRoot the root the graph was finally built under
     */
    @Nullable
    TaskResult handle(@NotNull RevisionRangeSelection selection, @NotNull SvnUrl graphRoot, @NotNull RevisionGraphNode graph,
                      @NotNull LogSession2 logSession, @NotNull SvnSession session);
}
