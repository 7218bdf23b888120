/*
 * Receives tree-walk callbacks and records the path of every directory or file whose status is
 * anything but unchanged. This gives ApplyPatchOperation the set of locally modified paths to
 * check against the patch targets.
 */
package talvatra;

import java.util.Set;

class ChangedPathCollector2 extends NullTreeWalkListener {
    final Set changedPaths;
    final ApplyPatchOperation operation;

    ChangedPathCollector2(ApplyPatchOperation operation, Set changedPaths) {
        this.operation = operation;
        this.changedPaths = changedPaths;
    }

    @Override
    public void onLockInfo(DirStatus status) {
        if (status.getStatus() != ItemState.unchanged) {
            this.changedPaths.add(status.getPath());
        }

    }

    @Override
    public void onStatus(FileStatus status) {
        if (status.getStatus() != ItemState.unchanged) {
            this.changedPaths.add(status.getPath());
        }

    }
}
