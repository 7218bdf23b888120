package talvatra;

import java.util.Objects;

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
