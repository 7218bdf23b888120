package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Maps the tabs of a commit operation to their pages, and back.
 */
final class NodeTabMap {

    private final Map<CompareTab, CommitNodeTab> nodes = new HashMap<>();
    private final Map<CommitNodeTab, CompareTab> tabs = new HashMap<>();

    public void put(CompareTab tab, CommitNodeTab node) {
        final CommitNodeTab previous = nodes.put(tab, node);
        if (previous != null) {
            tabs.remove(previous);
        }
        tabs.put(node, tab);
    }

    @Nullable
    public CommitNodeTab get(@Nullable CompareTab tab) {
        return nodes.get(tab);
    }

    @Nullable
    public CompareTab tabFor(@Nullable CommitNodeTab node) {
        return tabs.get(node);
    }
}
