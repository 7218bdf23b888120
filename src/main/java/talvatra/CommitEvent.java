package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.CommitItem;
import org.jetbrains.annotations.Nullable;

/**
 * Payload of the progress event sent after a commit: the committed items and the commit info.
 * Either is null when the commit did not get that far.
 */
public final class CommitEvent {

    @Nullable
    private final Set<CommitItem> items;
    @Nullable
    private final CommitInfo commitInfo;

    public CommitEvent(@Nullable final Set<CommitItem> items, @Nullable final CommitInfo commitInfo) {
        this.items = items;
        this.commitInfo = commitInfo;
    }

    @Nullable
    public CommitInfo getCommitInfo() {
        return commitInfo;
    }
}
