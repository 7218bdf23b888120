package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a revision graph: a location of the file or directory from the log entry that created
 * it there, copied from another location or not, below the node it descends from.
 */
public final class RevisionGraphNode {
    private final RepoPath2 location;
    @Nullable
    private final RepoPath2 copySource;
    private final LogEntry logEntry;
    @Nullable
    private final RevisionGraphNode parent;
    private final List<RevisionGraphNode> children = new ArrayList<>();

    public RevisionGraphNode(@NotNull final RepoPath2 location, @Nullable final RepoPath2 copySource, @NotNull final LogEntry logEntry, @Nullable final RevisionGraphNode parent) {
        this.location = location;
        this.copySource = copySource;
        this.logEntry = logEntry;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * The node and all nodes below it, each node before the nodes below it.
     */
    @NotNull
    public static List collect(@NotNull final RevisionGraphNode root) {
        final List<RevisionGraphNode> result = new ArrayList<>();
        result.add(root);
        for (int i = 0; i < result.size(); i++) {
            result.addAll(result.get(i).children);
        }
        return result;
    }

    @NotNull
    public RepoPath2 getLocation() {
        return location;
    }

    @Nullable
    public RepoPath2 getCopySource() {
        return copySource;
    }

    @NotNull
    public LogEntry getLogEntry() {
        return logEntry;
    }

    @Nullable
    public RevisionGraphNode getParent() {
        return parent;
    }

    /**
     * The number of nodes above this one.
     */
    int getDepth() {
        int depth = 0;
        for (RevisionGraphNode node = parent; node != null; node = node.parent) {
            depth++;
        }
        return depth;
    }
}
