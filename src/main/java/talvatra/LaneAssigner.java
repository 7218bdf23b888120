package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Gives each line of history of a revision graph its lane: the rows of one location share a
 * lane, and lanes are numbered in the order the locations first appear.
 */
final class LaneAssigner {
    @NotNull
    private final GraphNodeAdapter adapter;
    private final Map<Object, Integer> lanes = new HashMap<>();

    LaneAssigner(@NotNull final GraphNodeAdapter adapter) {
        this.adapter = adapter;
    }

    public void assign(@NotNull final List<GraphNode> nodes) {
        lanes.clear();
        for (final GraphNode node : nodes) {
            final Object location = node.getBranch().getName();
            if (!lanes.containsKey(location)) {
                lanes.put(location, lanes.size());
            }
        }
    }
}
