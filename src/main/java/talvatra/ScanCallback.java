/*
 * Tree-walk listener that converts each status and lock-info report into a FileStatus2 for a
 * StatusListener. At deep enough depths, it also appends paths reported through onUrl to the
 * pending list that scanRecursive is working through.
 */
package talvatra;

import java.util.List;

class ScanCallback extends NullTreeWalkListener {
    final StatusListener handler;
    final Depth3 depth;
    final List<HitResult> pending;
    final WorkingCopy session;

    ScanCallback(StatusListener handler, Depth3 depth, List<HitResult> pending, WorkingCopy session) {
        this.handler = handler;
        this.depth = depth;
        this.pending = pending;
        this.session = session;
    }

    @Override
    public void onLockInfo(DirStatus status) {
        report(status);
    }

    @Override
    public void onStatus(FileStatus status) {
        report(status);
    }

    private void report(EntryStatus status) {
        handler.onStatus(FileStatus2.fromOperation(status, null));
    }

    @Override
    public void onUrl(FileKey path) {
        // Only IMMEDIATES and INFINITY walks queue these paths. The path is resolved against the
        // working-copy root and queued at INFINITY for an INFINITY walk, or at EMPTY for an
        // IMMEDIATES walk, so it is scanned without its children.
        if (depth == Depth3.IMMEDIATES || depth == Depth3.INFINITY) {
            pending.add(new HitResult(FileKey.resolvePath(session.getRoot(), path), depth == Depth3.INFINITY ? Depth3.INFINITY : Depth3.EMPTY));
        }
    }
}
