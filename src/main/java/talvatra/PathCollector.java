/*
 * A status-walk listener that adds the repository paths of a directory's entries that still count
 * as present to a shared set. deleteIfEmpty treats any recorded path as proof that the directory
 * is not empty.
 */
package talvatra;

import java.util.Set;

class PathCollector extends NullTreeWalkListener {
    final Set paths;
    final NodeLocator targetNode;
    final ReposLocation parentNode;

    PathCollector(Set paths, NodeLocator targetNode, ReposLocation parentNode) {
        this.paths = paths;
        this.targetNode = targetNode;
        this.parentNode = parentNode;
    }

    @Override
    public void onLockInfo(DirStatus status) {
        // Lock-info entries count unless they are removed.
        if (EntryState.of(status) != EntryState.REMOVED) {
            ReposLocation pathToAdd = targetNode.locate(status.getRelativePath(), NodeInfo.FILE);
            paths.add(pathToAdd.getRepoPath());
        }
    }

    @Override
    public void onStatus(FileStatus status) {
        EntryState kind = EntryState.of(status);
        RepoPath2 target = targetNode.locate(status.getRelativePath(), NodeInfo.FILE).getRepoPath();
        // Status entries count unless removed. The inspected directory itself is skipped when it
        // is merely modified, so a modified but otherwise empty directory still counts as empty.
        if (kind != EntryState.REMOVED && (!target.equals(parentNode.getRepoPath()) || kind != EntryState.MODIFIED)) {
            paths.add(target);
        }
    }
}
