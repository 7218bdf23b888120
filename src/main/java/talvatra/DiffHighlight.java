package talvatra;

/**
 * How differences within a line are found for character highlighting.
 */
public final class DiffHighlight {

    private final boolean ignoreCase;
    private final boolean ignoreWhitespace;

    public DiffHighlight(boolean ignoreCase, boolean ignoreWhitespace) {
        this.ignoreCase = ignoreCase;
        this.ignoreWhitespace = ignoreWhitespace;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    /**
     * Whether two characters count as the same.
     */
    public boolean same(char a, char b) {
        if (a == b) {
            return true;
        }
        if (ignoreWhitespace && Character.isWhitespace(a) && Character.isWhitespace(b)) {
            return true;
        }
        return ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b);
    }
}
