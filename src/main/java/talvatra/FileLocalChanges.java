package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The local changes of a file, read from its status when asked for.
 */
final class FileLocalChanges implements Supplier<LocalChanges> {
    @NotNull
    private final FileStatus status;

    private FileLocalChanges(@NotNull FileStatus status) {
        this.status = status;
    }

    @NotNull
    static FileLocalChanges of(@NotNull FileStatus status) {
        return new FileLocalChanges(status);
    }

    @NotNull
    @Override
    public LocalChanges get() {
        return new LocalChanges(status.getStatus());
    }
}
