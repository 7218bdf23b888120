package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Path patterns of a repository layout, such as "/*" for the branches below a branches
 * directory; a name of a pattern may hold the wildcards '*' and '?'.
 */
public final class PathSet {
    private final List<String[]> patterns = new ArrayList<>();

    public PathSet(@NotNull List<FileKey> patterns) {
        for (FileKey pattern : patterns) {
            this.patterns.add(pattern.getSegments());
        }
    }

    public boolean hasRules() {
        return !patterns.isEmpty();
    }

    /**
     * Whether the path lies at or below a path that a pattern matches.
     */
    public boolean matches(@Nullable FileKey path) {
        return findMatch(path) != null;
    }

    /**
     * The leading part of the path that a pattern matches (the longest, when several do), or null;
     * ROOT when a pattern is ROOT.
     */
    @Nullable
    public FileKey findMatch(@Nullable FileKey path) {
        if (path == null) {
            return null;
        }
        final String[] segments = path.getSegments();
        int longest = -1;
        for (String[] pattern : patterns) {
            if (pattern.length > longest && pattern.length <= segments.length && matchesPrefix(pattern, segments)) {
                longest = pattern.length;
            }
        }
        if (longest < 0) {
            return null;
        }
        FileKey result = FileKey.ROOT;
        for (int i = 0; i < longest; i++) {
            result = result.child(segments[i]);
        }
        return result;
    }

    private static boolean matchesPrefix(@NotNull String[] pattern, @NotNull String[] segments) {
        for (int i = 0; i < pattern.length; i++) {
            if (!WildcardPattern.matches(pattern[i], segments[i])) {
                return false;
            }
        }
        return true;
    }
}
