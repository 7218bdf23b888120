/*
 * Lists twelve working copy node states and converts each to and from the byte code used for
 * storage, with a label for toString. Only these constants exist, so both conversions compare by
 * identity. Several codes decode to NORMAL while NORMAL always encodes as 9, so decoding -1, 3, 5
 * or 8 and encoding again yields 9.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Known states of a working copy node.
 * <p/>
 * This class is immutable.
 */
public final class NodeStatus {

    public static final NodeStatus NORMAL = new NodeStatus("normal");
    public static final NodeStatus MODIFIED = new NodeStatus("modified");
    public static final NodeStatus ADDED = new NodeStatus("added");
    public static final NodeStatus DELETED = new NodeStatus("deleted");
    public static final NodeStatus UNVERSIONED = new NodeStatus("unversioned");
    public static final NodeStatus MISSING = new NodeStatus("missing");
    public static final NodeStatus REPLACED = new NodeStatus("replaced");
    public static final NodeStatus CONFLICTED = new NodeStatus("conflicted");
    public static final NodeStatus OBSTRUCTED = new NodeStatus("obstructed");
    public static final NodeStatus IGNORED = new NodeStatus("ignored");
    public static final NodeStatus NAME_CONFLICT = new NodeStatus("name_conflict");
    public static final NodeStatus INCOMPLETE = new NodeStatus("incomplete");

    /**
     * A null status is stored as -1, which fromCode reads back as NORMAL rather than null. Codes
     * 3, 5 and 8 are never produced here. The final branch is reached only by a status outside the
     * constants listed above, and the private constructor leaves none.
     */
    public static byte toCode(NodeStatus nodeStatus) {
        if (nodeStatus == null) {
            return -1;
        }
        else if (nodeStatus == ADDED) {
            return 0;
        } else if (nodeStatus == CONFLICTED) {
            return 1;
        } else if (nodeStatus == DELETED) {
            return 2;
        } else if (nodeStatus == IGNORED) {
            return 4;
        } else if (nodeStatus == MISSING) {
            return 6;
        } else if (nodeStatus == MODIFIED) {
            return 7;
        } else if (nodeStatus == NORMAL) {
            return 9;
        } else if (nodeStatus == OBSTRUCTED) {
            return 10;
        } else if (nodeStatus == REPLACED) {
            return 11;
        } else if (nodeStatus == UNVERSIONED) {
            return 12;
        } else if (nodeStatus == NAME_CONFLICT) {
            return 13;
        } else if (nodeStatus == INCOMPLETE) {
            return 14;
        } else {
            throw new CacheException2(String.valueOf(nodeStatus));
        }
    }

    /**
     * Accepts -1 through 14. Codes -1, 3, 5, 8 and 9 all decode to NORMAL. Anything outside that
     * range, such as 15, throws the checked IOException rather than the CacheException2 used by
     * toCode, so callers decoding stored bytes must handle it.
     */
    @NotNull
    public static NodeStatus fromCode(byte nodeStatus) throws IOException {
        if (nodeStatus == -1) {
            return NORMAL;
        } else if (nodeStatus == 0) {
            return ADDED;
        } else if (nodeStatus == 1) {
            return CONFLICTED;
        } else if (nodeStatus == 2) {
            return DELETED;
        } else if (nodeStatus == 4) {
            return IGNORED;
        } else if (nodeStatus == 3) {
            return NORMAL;
        } else if (nodeStatus == 6) {
            return MISSING;
        } else if (nodeStatus == 7) {
            return MODIFIED;
        } else if (nodeStatus == 9) {
            return NORMAL;
        } else if (nodeStatus == 10) {
            return OBSTRUCTED;
        } else if (nodeStatus == 11) {
            return REPLACED;
        } else if (nodeStatus == 12) {
            return UNVERSIONED;
        } else if (nodeStatus == 13) {
            return NAME_CONFLICT;
        } else if (nodeStatus == 14) {
            return INCOMPLETE;
        } else if (nodeStatus == 5) {
            return NORMAL;
        } else if (nodeStatus == 8) {
            return NORMAL;
        } else {
            throw new IOException("Invalid status code " + nodeStatus);
        }
    }

    private final String label;

    private NodeStatus(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
