package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the revisions read back from the Log Cache, with their mergeinfo if it was read, and
 * can end the reading early.
 */
public interface ReplayCallback {
    void accept(@NotNull LogRevision revision, @Nullable MergeInfoResult mergeInfo);

    /**
     * Whether no more revisions are wanted.
     */
    boolean isStopRequested();
}
