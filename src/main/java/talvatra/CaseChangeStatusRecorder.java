package talvatra;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.callback.StatusCallback;
import org.jetbrains.annotations.NotNull;

/**
 * The status callbacks of the case change check: each reported status is recorded in the
 * tracker under the path the source locates for it.
 */
public final class CaseChangeStatusRecorder implements StatusCallbackFactory {
    @Override
    @NotNull
    public StatusCallback create(@NotNull final CaseChangeTracker caseChangeTracker, @NotNull final SourceUrl sourceUrl) {
        return (path, status) -> {
            final RepoPath2 repoPath = sourceUrl.locate(PathNames.toPath(path), MessageUtil.toNodeKind(status.getNodeKind())).getRepoPath();
            caseChangeTracker.recordStatus(repoPath, status);
        };
    }
}
