/*
 * Finds, for a repository path, the ancestor whose file path equals what SessionPathResolver
 * resolves it to. CommitAction3 uses this ancestor as the stop point when collecting unversioned
 * parents.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

class ParentPathFinder {
    private final SessionPathResolver pathResolver;
    private final Map resolvedPaths;
    private final SvnSession context;

    public ParentPathFinder(SvnSession previousOperationContext) {
        this.context = previousOperationContext;
        this.pathResolver = new SessionPathResolver(previousOperationContext);
        this.resolvedPaths = new HashMap();
    }

    @Nullable
    public RepoPath2 findAncestor(RepoPath2 of) {
        // An unresolved path gives null. Otherwise the loop climbs from the path itself until a
        // level matches the resolved path, giving null if none does.
        Path target = this.pathResolver.resolve(of.toFilePath());
        if (target == null) {
            return null;
        }
        RepoPath2 repoPath = of;
        for (; repoPath != null && !target.equals(repoPath.toFilePath()); repoPath = repoPath.getParent(false)) {
        }
        return repoPath;
    }
}
