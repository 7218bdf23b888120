package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the commits that one Subversion operation reports.
 */
final class CommitInfoCollector implements CommitCallback {
    private final List<CommitInfo> commitInfos = new ArrayList<>();

    @Override
    public void commitInfo(CommitInfo info) {
        commitInfos.add(info);
    }

    @NotNull
    public List<CommitInfo> getCommitInfos() {
        return commitInfos;
    }
}
