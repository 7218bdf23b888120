package talvatra;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tree conflict of a working copy entry, as far as it is known.
 */
public final class TreeConflictLookup {
    @NotNull
    private final ConflictDescriptor descriptor;

    private TreeConflictLookup(@NotNull final ConflictDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Null when the entry has no tree conflict (any more).
     */
    @Nullable
    public static TreeConflictLookup lookup(@Nullable final ConflictInfo conflictInfo) {
        final ConflictDescriptor descriptor = conflictInfo != null ? conflictInfo.getTreeConflict() : null;
        return descriptor != null ? new TreeConflictLookup(descriptor) : null;
    }

    /**
     * Null when Subversion does not tell where the incoming change came from, so that it cannot be
     * taken over.
     */
    @Nullable
    public TreeConflictDetails getDetails() {
        return descriptor.getSrcRightVersion() != null ? new TreeConflictDetails(descriptor) : null;
    }
}
