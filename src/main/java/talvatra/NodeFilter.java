package talvatra;

import java.util.Comparator;

/**
 * The order of node paths: parents before their children, names ignoring case first.
 */
public final class NodeFilter {

    public static final Comparator<FileKey> COMPARATOR = (path1, path2) -> FileKey.compare(path1, path2, true);

    private NodeFilter() {
    }
}
