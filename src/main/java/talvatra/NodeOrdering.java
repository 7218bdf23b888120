package talvatra;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Orders the {@link RevisionEntry} lists of the revision graph by revision.
 */
public final class NodeOrdering {
    private static final Comparator<RevisionEntry> BY_REVISION = (a, b) -> {
        final int result = ComparatorUtils.compare(a.getNodeRevision().getRevision(), b.getNodeRevision().getRevision());
        return result != 0 ? result : ComparatorUtils.compare(a.getNodeRevision().getNodeId().toString(), b.getNodeRevision().getNodeId().toString());
    };

    private NodeOrdering() {
    }

    /**
     * Newest first, so that every entry comes before its parent.
     */
    @SuppressWarnings("unchecked")
    public static void sort(@NotNull final List entries) {
        entries.sort(BY_REVISION.reversed());
    }

    /**
     * Oldest first, so that every parent comes before its children.
     */
    @SuppressWarnings("unchecked")
    public static void sortByRevision(@NotNull final List entries) {
        entries.sort(BY_REVISION);
    }
}
