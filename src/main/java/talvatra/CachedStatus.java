package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A status as the status cache keeps it for a path: either a node's status, or ABSENT when the
 * path has no versioned node, so that a missing path is cached like a found one.
 */
public final class CachedStatus {
    /**
     * Marks a path for which no node was found.
     */
    public static final CachedStatus ABSENT = new CachedStatus(null);

    @Nullable
    private final FileStatus2 status;

    @NotNull
    public static CachedStatus of(@NotNull final FileStatus2 status) {
        return new CachedStatus(status);
    }

    private CachedStatus(@Nullable final FileStatus2 status) {
        this.status = status;
    }

    /**
     * The node's status, or null for ABSENT.
     */
    @Nullable
    public FileStatus2 getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return status != null ? status.toString() : "absent";
    }
}
