package talvatra;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working-copy paths requested by a set of range entries (a root path with a depth), for
 * lookups by path; on case-insensitive file systems paths are matched ignoring case.
 */
public final class WcRanges {

    private final Map<FileKey, Depth3> depthsByRoot = new LinkedHashMap<>();
    private final boolean caseInsensitive;

    /**
     * Where several entries have the same root, the deepest depth counts.
     */
    public WcRanges(@NotNull final Collection<Entry> entries, final boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
        for (final Entry entry : entries) {
            depthsByRoot.merge(normalize(entry.getPath()), entry.getDepth(), Depth3::merge);
        }
    }

    /**
     * Tests whether one of the ranges includes the path: its root, a file child of a FILES range,
     * any child of an IMMEDIATES range, or any descendant of an INFINITY range.
     */
    public boolean contains(@NotNull final FileKey path, final boolean isFile) {
        return getDepth(path, isFile) != null;
    }

    /**
     * Tests whether the path is the root of one of the ranges.
     */
    public boolean contains(@NotNull final FileKey path) {
        return depthsByRoot.containsKey(normalize(path));
    }

    /**
     * Tests whether the root of one of the ranges lies strictly below the path, so it can only be
     * reached through the path.
     */
    public boolean isCovered(@NotNull final FileKey path) {
        final FileKey key = normalize(path);
        for (final FileKey root : depthsByRoot.keySet()) {
            if (key.isStrictAncestorOf(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the depth at which the ranges include the path, or null if none includes it. A root
     * has its range's depth; a child of an IMMEDIATES range, or a file child of a FILES range, is
     * included at EMPTY depth; a descendant of an INFINITY range, or of a DEFAULT one (Subversion's
     * own depth, the working copy's full depth), at INFINITY.
     */
    @Nullable
    public Depth3 getDepth(@NotNull final FileKey path, final boolean isFile) {
        final FileKey key = normalize(path);
        Depth3 result = depthsByRoot.get(key);

        final FileKey parent = key.getParent();
        if (parent != null) {
            final Depth3 parentDepth = depthsByRoot.get(parent);
            if (parentDepth == Depth3.INFINITY || parentDepth == Depth3.DEFAULT) {
                return Depth3.INFINITY;
            }
            if (parentDepth == Depth3.IMMEDIATES || (parentDepth == Depth3.FILES && isFile)) {
                result = Depth3.merge(result, Depth3.EMPTY);
            }

            for (FileKey ancestor = parent.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                if (depthsByRoot.get(ancestor) == Depth3.INFINITY || depthsByRoot.get(ancestor) == Depth3.DEFAULT) {
                    return Depth3.INFINITY;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return depthsByRoot.toString();
    }

    @NotNull
    private FileKey normalize(@NotNull final FileKey path) {
        return caseInsensitive ? FileKey.fromString(path.getPath().toLowerCase(Locale.ROOT)) : path;
    }
}
