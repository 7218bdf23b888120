/*
 * A queue of status refresh work for one path, built on AsyncTaskRunner so that only one
 * SvnTaskRunnable runs at a time for that working-copy path. enqueue puts each entry into the
 * changed buffer, the dirty buffer or both, as its two flags say, and then calls start. createTask
 * empties both buffers at once, so entries that arrive while a task runs are batched into the next
 * task. No task is created while the offline flag is set, and buffered entries stay where they are
 * until it clears.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

class PathRefreshQueue extends AsyncTaskRunner {
    private final ChangeBuffer changedQueue;
    private final ChangeBuffer dirtyQueue;
    private final WorkingCopyModel workingCopy;
    private final FileKey kind;
    private final SvnEnvironmentFactory environmentProvider;
    private final OfflineMode stopFlag;

    public PathRefreshQueue(WorkingCopyModel workingCopy, FileKey kind, SvnEnvironmentFactory environmentProvider, Executor executor, OfflineMode stopFlag) {
        super(executor);
        this.workingCopy = workingCopy;
        this.kind = kind;
        this.environmentProvider = environmentProvider;
        this.stopFlag = stopFlag;
        this.changedQueue = new ChangeBuffer();
        this.dirtyQueue = new ChangeBuffer();
    }

    @Override
    @Nullable
    protected CancellableTask createTask() {
        if (this.stopFlag.isOffline()) {
            return null;
        } else {
            List changed = this.changedQueue.takeAll();
            List dirty = this.dirtyQueue.takeAll();
            return !changed.isEmpty() || !dirty.isEmpty() ? new SvnTaskRunnable(this.workingCopy, this.kind, changed, dirty, this.environmentProvider, this.stopFlag, this) : null;
        }
    }

    void clearQueues() {
        this.changedQueue.clear();
        this.dirtyQueue.clear();
    }

    /**
     * With both flags false nothing is buffered, but start still runs and may pick up entries
     * already queued.
     */
    public synchronized void enqueue(Collection paths, boolean includeRemote, boolean includeLocal) {
        Iterator iterator = paths.iterator();

        while(iterator.hasNext()) {
            Entry change = (Entry)iterator.next();
            if (includeRemote) {
                this.changedQueue.add(change);
            }

            if (includeLocal) {
                this.dirtyQueue.add(change);
            }
        }

        this.start();
    }
}
