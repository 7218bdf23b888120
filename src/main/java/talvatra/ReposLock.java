package talvatra;

import java.util.Date;

import org.apache.subversion.javahl.types.Lock;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A lock held in the repository: its owner, token, comment and when it was created and expires.
 */
public final class ReposLock {
    @Nullable
    private final String owner;
    @Nullable
    private final String token;
    @Nullable
    private final String comment;
    @Nullable
    private final Date created;
    @Nullable
    private final Date expires;

    private ReposLock(@NotNull Lock lock) {
        owner = lock.getOwner();
        token = lock.getToken();
        comment = lock.getComment();
        created = lock.getCreationDate();
        expires = lock.getExpirationDate();
    }

    /**
     * The lock as Subversion reports it; null for no lock.
     */
    @Contract("null -> null; !null -> !null")
    @Nullable
    public static ReposLock of(@Nullable Lock lock) {
        return lock != null ? new ReposLock(lock) : null;
    }

    @Nullable
    public String getOwner() {
        return owner;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    @Nullable
    public Date getCreated() {
        return created;
    }

    /**
     * Null when the lock does not expire.
     */
    @Nullable
    public Date getExpires() {
        return expires;
    }
}
