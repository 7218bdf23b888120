/*
 * Wraps a path string normalized to forward slashes and ending in a slash, so prefix tests and
 * string comparison line up with path segments. Equality, hashing and ordering all use that
 * string.
 */
package talvatra;

public final class PathString implements Comparable {

    public static final PathString EMPTY = new PathString("");

    private final String value;

    /**
     * Empty input returns the shared EMPTY instance, which RepoPath compares by identity. Other
     * input is normalized, so "a\b" becomes "a/b/".
     */
    public static PathString of(String value) {
        if ("".equals(value)) {
            return EMPTY;
        } else {
            return new PathString(normalize(value));
        }
    }

    /**
     * The child must be a single segment with no separators, and an empty child returns the parent
     * itself. The parent value already ends with a slash, so resolving "c" under "a/b/" gives
     * "a/b/c/", and under EMPTY gives "c/".
     */
    public static PathString resolve(PathString parent, String child) {
        Preconditions.check(!child.contains("/") && !child.contains("\\"));
        if ("".equals(child)) {
            return parent;
        }
        return new PathString(normalize(parent.value + child));
    }

    private PathString(String value) {
        this.value = value;
    }

    public int compareWith(PathString that) {
        return this.value.compareTo(that.value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PathString)) {
            return false;
        } else {
            return value.equals(((PathString)o).value);
        }
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

    public String getValue() {
        return value;
    }

    /**
     * This is a plain string prefix test. The trailing slash keeps "a/" from matching "ab/", while
     * EMPTY is a prefix of every path. With orEqual false, equal values fail the length check.
     */
    public boolean isPrefixOf(PathString child, boolean orEqual) {
        if (!child.value.startsWith(value)) {
            return false;
        }
        if (orEqual) {
            return true;
        } else {
            return child.value.length() > value.length();
        }
    }

    private static String normalize(String path) {
        String result = path.replace('\\', '/');
        return result.endsWith("/") ? result : result + "/";
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((PathString)o);
    }
}
