package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The local changes of a directory, read from its status when asked for.
 */
final class DirLocalChanges implements Supplier<LocalChanges> {
    @NotNull
    private final DirStatus status;

    private DirLocalChanges(@NotNull DirStatus status) {
        this.status = status;
    }

    @NotNull
    static DirLocalChanges of(@NotNull DirStatus status) {
        return new DirLocalChanges(status);
    }

    /**
     * The changes; null when the directory is not accessible, so its state is not known.
     */
    @Nullable
    @Override
    public LocalChanges get() {
        if (status.isModified() == null) {
            return null;
        }
        return new LocalChanges(status.getStatus());
    }
}
