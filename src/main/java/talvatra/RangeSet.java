package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ranges of paths to work on, each a path with a depth; a path is held once, with the deepest
 * depth it was added with.
 */
public final class RangeSet {

    private final Map<FileKey, Depth3> depthsByPath = new LinkedHashMap<>();

    @NotNull
    public static RangeSet of(@NotNull final FileKey path, @NotNull final Depth3 depth) {
        final RangeSet result = new RangeSet();
        result.put(path, depth);
        return result;
    }

    @NotNull
    public static RangeSet of(@NotNull final Entry entry) {
        final RangeSet result = new RangeSet();
        result.add(entry);
        return result;
    }

    @NotNull
    public static RangeSet of(@NotNull final Collection<Entry> entries) {
        final RangeSet result = new RangeSet();
        result.addAll(entries);
        return result;
    }

    /**
     * Each path alone, at empty depth.
     */
    @NotNull
    public static RangeSet fromPaths(@NotNull final Set<FileKey> paths) {
        final RangeSet result = new RangeSet();
        for (final FileKey path : paths) {
            result.put(path, Depth3.EMPTY);
        }
        return result;
    }

    public void put(@NotNull final FileKey path, @NotNull final Depth3 depth) {
        depthsByPath.merge(path, depth, Depth3::merge);
    }

    public void add(@NotNull final Entry entry) {
        put(entry.getPath(), entry.getDepth());
    }

    public void addAll(@NotNull final Collection<Entry> entries) {
        for (final Entry entry : entries) {
            add(entry);
        }
    }

    public boolean isEmpty() {
        return depthsByPath.isEmpty();
    }

    /**
     * Whether the path itself is one of the ranges.
     */
    public boolean contains(@NotNull final FileKey path) {
        return depthsByPath.containsKey(path);
    }

    /**
     * The depth of the range at exactly this path, null if there is none.
     */
    @Nullable
    public Depth3 getDepth(@NotNull final FileKey path) {
        return depthsByPath.get(path);
    }

    /**
     * Whether one of the ranges includes the path, as its root or through its depth.
     */
    public boolean covers(@NotNull final FileKey path, final boolean isFile) {
        return new WcRanges(getEntries(), false).contains(path, isFile);
    }

    @NotNull
    public List<Entry> getEntries() {
        final List<Entry> result = new ArrayList<>(depthsByPath.size());
        for (final Map.Entry<FileKey, Depth3> entry : depthsByPath.entrySet()) {
            result.add(new Entry(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * The ranges below which no other range lies.
     */
    @NotNull
    public List<Entry> getLeafEntries() {
        final List<Entry> result = new ArrayList<>();
        for (final Map.Entry<FileKey, Depth3> entry : depthsByPath.entrySet()) {
            if (!hasRangeBelow(entry.getKey())) {
                result.add(new Entry(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    /**
     * The range paths strictly below the path, relative to it.
     */
    @NotNull
    public Set<FileKey> childrenOf(@NotNull final FileKey path) {
        final Set<FileKey> result = new LinkedHashSet<>();
        for (final FileKey other : depthsByPath.keySet()) {
            if (path.isStrictAncestorOf(other)) {
                result.add(other.relativizeOrThrow(path));
            }
        }
        return result;
    }

    @NotNull
    public List<FileKey> getPaths() {
        return new ArrayList<>(depthsByPath.keySet());
    }

    @Override
    public String toString() {
        return depthsByPath.toString();
    }

    private boolean hasRangeBelow(@NotNull final FileKey path) {
        for (final FileKey other : depthsByPath.keySet()) {
            if (path.isStrictAncestorOf(other)) {
                return true;
            }
        }
        return false;
    }
}
