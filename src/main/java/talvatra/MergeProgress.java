package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the progress of loading merge information in the revision graph: the graph is redrawn
 * after every so many loaded ranges, and when loading ends.
 */
final class MergeProgress implements MergeInfoHandler {
    @NotNull
    private final MergeInfoGraph graph;
    private final int limit;
    private int loaded;

    /**
     * @param limit after how many loaded ranges the graph is redrawn; at least 1 is used
     */
    MergeProgress(@NotNull final MergeInfoGraph graph, final int limit) {
        this.graph = graph;
        this.limit = Math.max(1, limit);
    }

    @Override
    public void handle(final SvnUrl graphRoot, final List entries, final MergeInfoCache mergeInfoCache, final MergeInfoCache historyCache, @Nullable final MergeRange range) {
        final boolean done = range == null;
        if (!done) {
            loaded++;
        }
        if (done || loaded % limit == 0) {
            final RevisionGraph revisionGraph = graph.getRevisionGraph();
            ApplicationContext.runLater(() -> {
                if (!revisionGraph.isDisposed()) {
                    revisionGraph.repaint();
                }
            });
        }
    }
}
