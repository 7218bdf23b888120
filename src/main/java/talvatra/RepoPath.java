/*
 * Pairs a case-preserving path with a comparison key, both normalized PathStrings, and derives
 * parents, names, ancestry and file system paths from them. Collections and ancestry tests use the
 * key. toFsPath, relativeTo and commonAncestor read the case-preserving path. Instances are
 * compared through getLowerNode(), since equals and hashCode throw.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic node path which stores normal case and lower case paths that are fast to compare.
 * Path is normalized upon creation to convert back slashes
 * to slashes and to ensure that all paths always end with "/".
 * <p/>
 * This class is immutable.
 */
public final class RepoPath {
    /**
     * Case-preserving path, used for display, file system conversion and relative paths.
     */
    private final PathString path;
    /**
     * Comparison key: the lower-cased text, or the original spelling when fromString keeps case.
     */
    private final PathString key;

    public static RepoPath of(PathString path, PathString key) {
        return new RepoPath(path, key);
    }

    /**
     * Relative paths are rejected with CacheException2, except a bare Windows drive such as "D:",
     * which absolutePathString turns into "D:\".
     */
    public static RepoPath fromFsPath(Path path) {
        final String absoluteString = absolutePathString(path);
        if (absoluteString == null) {
            throw new CacheException2("Path is not absolute: '" + path.toString() + "'.");
        }
        return fromString(absoluteString);
    }

    /**
     * On Windows the key is always the lower-cased text. Elsewhere the lower-cased text is used
     * only when PathNames.toPath yields an equal path for both spellings; otherwise the key keeps
     * the original spelling.
     */
    public static RepoPath fromString(String path) {
        final String key = path.toLowerCase();
        return new RepoPath(
                PathString.of(path),
                PathString.of(!Platform.isWindows() && !PathNames.toPath(key).equals(PathNames.toPath(path)) ? path : key)
        );
    }

    /**
     * The child is appended to the case-preserving path and the result goes back through
     * fromString, so the key is recomputed for the whole path rather than joined. An empty child
     * returns path unchanged.
     */
    public static RepoPath child(RepoPath path, String child) {
        if ("".equals(child)) {
            return path;
        }
        Preconditions.check(!child.startsWith("/") || child.startsWith("\\"));
        return fromString(PathString.of(path.path.getValue() + child).getValue());
    }

    /**
     * Shortens whichever path is longer, or the second when their lengths tie, until both are
     * equal. For example, "/a/b/c/" and "/a/d/" step to "/a/b/" and "/a/d/", then to "/a/" and
     * "/a/". Paths with nothing in common meet at EMPTY. The result is rebuilt through fromString
     * to get its key.
     */
    public static RepoPath commonAncestor(RepoPath path1, RepoPath path2) {
        PathString parent1 = path1.path;
        PathString parent2 = path2.path;
        while (!parent1.equals(parent2)) {
            if (parent1.getValue().length() > parent2.getValue().length()) {
                parent1 = parentOf(parent1);
            } else {
                parent2 = parentOf(parent2);
            }
        }
        return fromString(parent1.getValue());
    }

    private RepoPath(@NotNull PathString path, @NotNull PathString key) {
        this.path = path;
        this.key = key;
    }

    /**
     * Always throws CacheException2, as does hashCode, so RepoPath cannot serve directly as a hash
     * key; the collections here key by getLowerNode() instead.
     */
    @Override
    public boolean equals(Object o) {
        Preconditions.check(o instanceof RepoPath);
        throw new CacheException2();
    }

    @Override
    public int hashCode() {
        throw new CacheException2();
    }

    @Override
    public String toString() {
        // Appends the key in parentheses only when it differs from the path, e.g. "/A/(/a/)".
        return path + (!path.equals(key) ? "(" + key + ")" : "");
    }

    public String getPath() {
        return path.getValue();
    }

    public String getName() {
        return lastSegment(path);
    }

    public String getLowerPath() {
        return key.getValue();
    }

    public String getLowerName() {
        return lastSegment(key);
    }

    // Expects path ends with '/'.

    private String withoutTrailingSlash() {
        final String pathString = path.getValue();
        return pathString.substring(0, pathString.length() - 1);
    }

    public PathString getLowerNode() {
        return key;
    }

    @Nullable
    public RepoPath getParent() {
        // The identity checks rely on PathString.of returning the shared EMPTY for empty input.
        // Parents run "/a/", then "/", then the empty path, then null, so a walk up visits the
        // empty path once before it stops.
        if (key == PathString.EMPTY || path == PathString.EMPTY) {
            return null;
        } else {
            return new RepoPath(
                    parentOf(this.path),
                    parentOf(this.key)
            );
        }
    }

    /**
     * Drops the trailing slash unless no slash would remain. So "/a/b/" gives "/a/b", while "/"
     * and a drive root such as "D:/" keep theirs.
     */
    public Path toFsPath() {
        final String pathName = withoutTrailingSlash();
        if (pathName.indexOf("/") < 0) {
            // Root path may not be valid on Windows, e.g. working copy root "D:"
            return PathNames.toPath(path.getValue());
        } else {
            return PathNames.toPath(pathName);
        }
    }

    /**
     * Tests by key prefix. With orSame false a path is not its own ancestor, and an empty key is
     * an ancestor of every path.
     */
    public boolean isAncestorOf(RepoPath other, boolean orSame) {
        return key.isPrefixOf(other.key, orSame);
    }

    @Nullable
    public String relativeTo(RepoPath ancestor) {
        final String ancestorPath = ancestor.path.getValue();
        final String currentPath = this.path.getValue();
        if (!currentPath.startsWith(ancestorPath)) {
            return null;
        } else {
            final String path = currentPath.substring(ancestorPath.length());
            return path.length() == 0 ? "" : path.substring(0, path.length() - 1);
        }
    }

    @Nullable
    private static PathString parentOf(PathString path) {
        if (PathString.EMPTY == path) {
            return null;
        }

        String pathString = path.getValue();
        while (pathString.endsWith("/")) {
            pathString = pathString.substring(0, pathString.length() - 1);
        }
        final int i = pathString.lastIndexOf('/', pathString.length());
        if (i < 0) {
            return PathString.EMPTY;
        }
        final String parentPathString = path.getValue().substring(0, i + 1);
        if (parentPathString.length() == 0) {
            return PathString.EMPTY;
        } else {
            return PathString.of(parentPathString);
        }
    }

    /**
     * Strips trailing slashes the same way as parentOf, then returns the text after the last
     * slash: "/a/b/" gives "b", "a/" gives "a", and EMPTY gives "".
     */
    private static String lastSegment(PathString path) {
        String pathString = path.getValue();
        while (pathString.endsWith("/")) {
            pathString = pathString.substring(0, pathString.length() - 1);
        }

        final int i = pathString.lastIndexOf('/', pathString.length());
        return i < 0 ? pathString : pathString.substring(i + 1);
    }

    @Nullable
    private static String absolutePathString(Path path) {
        if (path.isAbsolute()) {
            return PathNames.toAbsoluteString(path);
        }
        if (!Platform.isWindows()) {
            return null;
        }
        final String pathString = path.toString();
        if (pathString.endsWith(":")) {
            if (PathNames.toPath(pathString + "\\").isAbsolute()) {
                return pathString + "\\";
            }
        }
        return null;
    }
}
