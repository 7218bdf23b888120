package talvatra;

import org.apache.subversion.javahl.DiffSummary;
import org.jetbrains.annotations.NotNull;

/**
 * Change of one node between the two sides of a compared tree, distinguishing content and
 * property changes.
 */
public enum DiffStatus {
    UNCHANGED,
    ADDED,
    REMOVED,
    MODIFIED,
    PROPERTIES_MODIFIED,
    MODIFIED_WITH_PROPERTIES;

    /**
     * Combines the summary's kind with its property flag; for example a modified node with changed
     * properties gives MODIFIED_WITH_PROPERTIES, an otherwise normal one PROPERTIES_MODIFIED.
     */
    @NotNull
    public static DiffStatus fromKind(@NotNull final DiffSummary.DiffKind kind, final boolean propsChanged) {
        switch (kind) {
            case added:
                return ADDED;
            case deleted:
                return REMOVED;
            case modified:
                return propsChanged ? MODIFIED_WITH_PROPERTIES : MODIFIED;
            default:
                return propsChanged ? PROPERTIES_MODIFIED : UNCHANGED;
        }
    }
}
