package talvatra;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The paths of the entries, in their order.
     */
    @NotNull
    public static List<FileKey> getPaths(@NotNull final List<EntryRef> entries) {
        final List<FileKey> paths = new ArrayList<>();
        for (final EntryRef entry : entries) {
            paths.add(entry.getEntry());
        }
        return paths;
    }
}
