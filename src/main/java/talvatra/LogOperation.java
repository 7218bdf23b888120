package talvatra;

import java.util.Set;

/**
 * The items for which a log, and a revision graph, may be shown: versioned items that exist in
 * the repository.
 */
public final class LogOperation {
    /**
     * Local statuses of items that have a history in the repository.
     */
    public static final Set REQUIRED_KINDS = CollectionUtils.setOf(CollectionUtils.NORMAL, CollectionUtils.MODIFIED,
            CollectionUtils.REPLACED, CollectionUtils.MOVED, CollectionUtils.DELETED, CollectionUtils.MISSING,
            CollectionUtils.INCOMPLETE, CollectionUtils.CONFLICTED, CollectionUtils.TREE_CONFLICT);

    /**
     * Node kinds of versioned items.
     */
    public static final Set OPTIONAL_KINDS = SvnNodeKind.VERSIONED_KINDS;

    private LogOperation() {
    }
}
