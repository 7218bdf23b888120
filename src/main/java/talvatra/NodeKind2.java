/*
 * Maps the three node kinds to single-byte codes and back, and gives each a label for toString.
 * The constructor is private, so these constants are the only instances, and both conversions
 * compare by identity.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Known node kinds.
 * <p/>
 * This class is immutable.
 */
public final class NodeKind2 {

    public static final NodeKind2 FILE = new NodeKind2("file");
    public static final NodeKind2 DIR = new NodeKind2("dir");
    public static final NodeKind2 SYMLINK = new NodeKind2("symlink");

    /**
     * Any other argument, including null, throws CacheException2. FILE is always written as 1,
     * even when it was read from 2 or 3.
     */
    public static byte toCode(NodeKind2 nodeKind) {
        if (nodeKind == DIR) {
            return 0;
        } else if (nodeKind == FILE) {
            return 1;
        } else if (nodeKind == SYMLINK) {
            return 5;
        } else {
            throw new CacheException2();
        }
    }

    /**
     * Codes 1, 2 and 3 all decode to FILE. Any code other than 0, 1, 2, 3 or 5 throws
     * CacheException2 with the code as its message.
     */
    @NotNull
    public static NodeKind2 fromCode(int kind) {
        if (kind == 0) {
            return DIR;
        } else if (kind == 1) {
            return FILE;
        } else if (kind == 2) {
            return FILE;
        } else if (kind == 3) {
            return FILE;
        } else if (kind == 5) {
            return SYMLINK;
        } else {
            throw new CacheException2(String.valueOf(kind));
        }
    }

    private final String label;

    private NodeKind2(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
