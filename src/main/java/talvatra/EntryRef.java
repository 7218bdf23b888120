package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A repository entry that a copy, move or rename works on: its path and whether it is a
 * directory.
 */
public final class EntryRef {
    @NotNull
    private final FileKey entry;
    private final boolean directory;

    public EntryRef(@NotNull final FileKey entry, final boolean directory) {
        this.entry = entry;
        this.directory = directory;
    }

    @NotNull
    public FileKey getEntry() {
        return entry;
    }

    public boolean isDirectory() {
        return directory;
    }
}
