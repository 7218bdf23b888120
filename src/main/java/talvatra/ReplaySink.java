package talvatra;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ascending pass of a forward log read: passes on only the revisions that the descending
 * filter pass let through, and stops once all of them have been passed on.
 */
public final class ReplaySink implements ReplayCallback {
    @NotNull
    private final RevisionSink sink;
    /**
     * The revision numbers still to pass on, highest first.
     */
    @NotNull
    private final LinkedList<Long> revisions;

    public ReplaySink(@NotNull RevisionSink sink, @NotNull LinkedList revisions) {
        this.sink = sink;
        //noinspection unchecked
        this.revisions = revisions;
    }

    @Override
    public void accept(@NotNull LogRevision revision, @Nullable MergeInfoResult mergeInfo) {
        if (!revisions.isEmpty() && revisions.getLast() == revision.getRevision()) {
            revisions.removeLast();
            sink.accept(revision);
        }
    }

    @Override
    public boolean isStopRequested() {
        return revisions.isEmpty();
    }
}
