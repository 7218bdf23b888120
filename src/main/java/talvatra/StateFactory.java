package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks the local scans, remote scans and lock scans of working copy models: each get starts an
 * activity for the model and returns its state, the matching set ends that activity.
 */
public interface StateFactory {
    @NotNull
    LocalState getLocalState(@NotNull WorkingCopyModel model);

    void setLocalState(@NotNull LocalState state);

    @NotNull
    LocalState getRemoteState(@NotNull WorkingCopyModel model);

    void setRemoteState(@NotNull LocalState state);

    @NotNull
    LocalState getLockState(@NotNull WorkingCopyModel model);

    void setLockState(@NotNull LocalState state);
}
