/*
 * Per-refresh StatusListener that counts every reported status and records each directory seen,
 * plus those reported as IGNORED, in sets that RefreshThread reads afterwards. It writes every
 * status to the store as a one-item batch under the refresh revision. Paths the scan failed on are
 * collected for later invalidation.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class StatusCollector implements StatusListener {
    final int[] counter;
    final Set<PathString> visited;
    final Set<PathString> changed;
    final Revision2 revision;
    final List<Path> pendingPaths;
    final RefreshThread owner;

    StatusCollector(RefreshThread owner, int[] counter, Set<PathString> visited, Set<PathString> changed, Revision2 revision, List<Path> pendingPaths) {
        this.owner = owner;
        this.counter = counter;
        this.visited = visited;
        this.changed = changed;
        this.revision = revision;
        this.pendingPaths = pendingPaths;
    }

    /**
     * Only DIR statuses go into the visited and changed sets, but every status is counted and
     * stored.
     */
    @Override
    public void onStatus(FileStatus2 status) {
        counter[0]++;
        if (status.getKind() == NodeKind2.DIR) {
            PathString node = status.getPath().getLowerNode();
            visited.add(node);
            if (status.getStatus() == NodeStatus.IGNORED) {
                changed.add(node);
            }
        }

        // Throttle runs before each store write, so the low-priority thread may pause in the
        // middle of a scan here.
        owner.throttle();

        // A store failure is rethrown unchecked as CacheException, because this method declares no
        // checked exceptions.
        try {
            owner.store.applyRefreshBatch(revision, Collections.singletonList(status));
        } catch (Exception e) {
            throw new CacheException(e);
        }
    }

    /**
     * RefreshThread marks each path collected here as obstructed after the scan.
     */
    @Override
    public void onPath(Path path) {
        pendingPaths.add(path);
    }
}
