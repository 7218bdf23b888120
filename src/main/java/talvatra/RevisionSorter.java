package talvatra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Orders revisions, and annotated lines by their revisions, as the user's sort order says.
 */
public final class RevisionSorter implements Comparator<Object> {
    @NotNull
    private final SortOrder order;

    private RevisionSorter(@NotNull final SortOrder order) {
        this.order = order;
    }

    @NotNull
    public static RevisionSorter of(@NotNull final SortOrder order) {
        return new RevisionSorter(order);
    }

    /**
     * Compares revisions, or annotated lines by their revisions.
     */
    @Override
    public int compare(final Object a, final Object b) {
        return order.compare(revisionOf(a), revisionOf(b));
    }

    /**
     * The revisions in sort order.
     */
    @NotNull
    public List sort(@NotNull final List revisions) {
        final List sorted = new ArrayList(revisions);
        sorted.sort(this);
        return sorted;
    }

    private static Object revisionOf(final Object value) {
        return value instanceof AnnotationModel.Row ? ((AnnotationModel.Row) value).getRevision() : value;
    }
}
