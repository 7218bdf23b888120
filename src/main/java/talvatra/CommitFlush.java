package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.CommitInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Progress payload sent when a commit ends: the commit's result and the items it committed.
 */
public final class CommitFlush {
    @Nullable
    private final CommitInfo commitInfo;
    @NotNull
    private final Set items;

    public CommitFlush(@Nullable final CommitInfo commitInfo, @NotNull final Set items) {
        this.commitInfo = commitInfo;
        this.items = items;
    }

    /** Null when the commit did not complete. */
    @Nullable
    public CommitInfo getCommitInfo() {
        return commitInfo;
    }

    /** The committed CommitItems. */
    @NotNull
    public Set getItems() {
        return items;
    }
}
