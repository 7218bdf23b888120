package talvatra;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A path together with the depth below it that an operation or scan covers.
 */
public final class Entry {
    @NotNull
    private final FileKey path;
    @NotNull
    private final Depth3 depth;

    public Entry(@NotNull FileKey path, @NotNull Depth3 depth) {
        this.path = path;
        this.depth = depth;
    }

    /**
     * The entry moved below the given base path.
     */
    @NotNull
    public static Entry rebase(@NotNull Entry entry, @NotNull FileKey base) {
        return new Entry(base.append(entry.path), entry.depth);
    }

    /**
     * The entries that lie below one of the roots, or at a root itself when includeRoots is set.
     */
    @NotNull
    public static RangeSet collect(@NotNull Collection<Entry> entries, @NotNull Set<FileKey> roots, boolean includeRoots) {
        final RangeSet result = new RangeSet();
        for (final Entry entry : entries) {
            for (final FileKey root : roots) {
                if (includeRoots ? root.isAncestorOrSelfOf(entry.path) : root.isStrictAncestorOf(entry.path)) {
                    result.add(entry);
                    break;
                }
            }
        }
        return result;
    }

    @NotNull
    public FileKey getPath() {
        return path;
    }

    @NotNull
    public Depth3 getDepth() {
        return depth;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Entry)) {
            return false;
        }
        final Entry other = (Entry)obj;
        return path.equals(other.path) && depth == other.depth;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, depth);
    }

    @Override
    public String toString() {
        return path + " (" + depth + ")";
    }
}
