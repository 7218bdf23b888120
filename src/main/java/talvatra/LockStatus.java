package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a file's local lock token relates to the lock in the repository.
 */
public final class LockStatus {

    /** Neither a local token nor a lock in the repository. */
    public static final LockStatus UNLOCKED = new LockStatus("unlocked", null);
    /** Locked in this working copy. */
    public static final LockStatus LOCAL_TOKEN = new LockStatus("locally locked", null);
    /** Local token whose lock no longer exists in the repository. */
    public static final LockStatus STALE_TOKEN = new LockStatus("stale lock", null);
    /** Local token that differs from the repository's lock, which was stolen or renewed. */
    public static final LockStatus TOKEN_MISMATCH = new LockStatus("lock token mismatch", null);

    @NotNull
    private final String description;
    @Nullable
    private final String owner;

    private LockStatus(@NotNull String description, @Nullable String owner) {
        this.description = description;
        this.owner = owner;
    }

    /**
     * Locked in the repository by another working copy.
     */
    @NotNull
    public static LockStatus lockedBy(@Nullable String owner) {
        return new LockStatus("locked by " + owner, owner);
    }

    /**
     * Returns the owner of a lock held elsewhere, null for the other statuses.
     */
    @Nullable
    public String getOwner() {
        return owner;
    }

    @Override
    public String toString() {
        return description;
    }
}
