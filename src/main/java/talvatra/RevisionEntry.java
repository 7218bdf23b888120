package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One node of a revision tree: a revision of a node id, its log entry, the entry it was copied or
 * changed from, and the entries that follow from it.
 */
public final class RevisionEntry {

    @NotNull
    private final NodeIdRevision nodeRevision;
    @NotNull
    private final LogEntry entry;
    @Nullable
    private final RevisionEntry parent;
    @Nullable
    private final NodeIdRevision mergeSource;
    private final boolean live;
    private final boolean skipped;
    private final List<RevisionEntry> children = new ArrayList<>();

    /**
     * The entry is added to the parent's children.
     *
     * @param mergeSource the revision this one was copied from when that is not the parent's
     * @param live        false once the node id has been deleted
     * @param skipped     true for a plain creation (copy) without changes of its own
     */
    public RevisionEntry(@NotNull final NodeIdRevision nodeRevision, @NotNull final LogEntry entry, @Nullable final RevisionEntry parent,
                         @Nullable final NodeIdRevision mergeSource, final boolean live, final boolean skipped) {
        this.nodeRevision = nodeRevision;
        this.entry = entry;
        this.parent = parent;
        this.mergeSource = mergeSource;
        this.live = live;
        this.skipped = skipped;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * The root and all entries below it, each parent before its children.
     */
    @NotNull
    public static List flatten(@NotNull final RevisionEntry root) {
        final List<RevisionEntry> result = new ArrayList<>();
        final List<RevisionEntry> pending = new ArrayList<>();
        pending.add(root);
        while (!pending.isEmpty()) {
            final RevisionEntry current = pending.remove(pending.size() - 1);
            result.add(current);
            for (int i = current.children.size() - 1; i >= 0; i--) {
                pending.add(current.children.get(i));
            }
        }
        return result;
    }

    @NotNull
    public NodeIdRevision getNodeRevision() {
        return nodeRevision;
    }

    @NotNull
    public LogEntry getEntry() {
        return entry;
    }

    @Nullable
    public RevisionEntry getParent() {
        return parent;
    }

    @Nullable
    public NodeIdRevision getMergeSource() {
        return mergeSource;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isSkipped() {
        return skipped;
    }

    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }
}
