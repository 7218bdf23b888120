package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changed paths of a log entry by their relative path, and the path of each changed path.
 */
final class PathEntryMap {
    private final Map<FileKey, ChangedPath> byPath = new LinkedHashMap<>();
    private final Map<ChangedPath, FileKey> byEntry = new HashMap<>();

    /**
     * Stores the changed path under the path; one already stored there is replaced.
     */
    public void put(@NotNull final FileKey path, @NotNull final ChangedPath changedPath) {
        final ChangedPath replaced = byPath.put(path, changedPath);
        if (replaced != null) {
            byEntry.remove(replaced);
        }
        byEntry.put(changedPath, path);
    }

    @Nullable
    public ChangedPath get(@NotNull final FileKey path) {
        return byPath.get(path);
    }

    @Nullable
    public FileKey keyOf(@NotNull final ChangedPath changedPath) {
        return byEntry.get(changedPath);
    }

    @NotNull
    public Collection<ChangedPath> values() {
        return byPath.values();
    }
}
