package talvatra;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The svn:externals definitions of a working copy by the path of the external. In a working copy
 * that uses normalized paths, paths are compared in their normalized form.
 */
final class ExternalsMap {
    private final boolean normalizedPaths;
    private final Map<FileKey, PathRevisionSpec> externals = new LinkedHashMap<>();

    ExternalsMap(final boolean normalizedPaths) {
        this.normalizedPaths = normalizedPaths;
    }

    @Nullable
    public PathRevisionSpec get(@NotNull final FileKey path) {
        return externals.get(toKey(path));
    }

    public void put(@NotNull final FileKey path, @NotNull final PathRevisionSpec external) {
        externals.put(toKey(path), external);
    }

    public boolean containsKey(@NotNull final FileKey path) {
        return externals.containsKey(toKey(path));
    }

    /**
     * The paths of all externals, in the order they were first added.
     */
    @NotNull
    public Collection<FileKey> getPaths() {
        return externals.keySet();
    }

    private FileKey toKey(final FileKey path) {
        return normalizedPaths ? path.normalize() : path;
    }

    @Override
    public String toString() {
        return externals.toString();
    }
}
