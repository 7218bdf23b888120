/*
 * Defines three node origins, each with a byte code for storage and a label for toString. The
 * private constructor keeps these the only instances, so the codecs compare by identity.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Node origin (more details in working copy node).
 * <p/>
 * This class is immutable.
 */
public final class NodeOrigin {

    public static final NodeOrigin NORMAL = new NodeOrigin("normal");
    public static final NodeOrigin EXTERNAL = new NodeOrigin("external");
    public static final NodeOrigin UNVERSIONED = new NodeOrigin("unversioned");

    /**
     * NORMAL is written as -1, EXTERNAL as 3 and UNVERSIONED as 12. Anything else, including null,
     * throws CacheException2.
     */
    public static byte toCode(@NotNull NodeOrigin nodeOrigin) {
        if (nodeOrigin == NORMAL) {
            return -1;
        } else if (nodeOrigin == EXTERNAL) {
            return 3;
        } else if (nodeOrigin == UNVERSIONED) {
            return 12;
        } else {
            throw new CacheException2();
        }
    }

    /**
     * Reading accepts more than writing produces: any code from -1 to 13 other than 3 and 12
     * becomes NORMAL. For example, 5 gives NORMAL, while 14 or -2 throws CacheException2 carrying
     * the code.
     */
    @NotNull
    public static NodeOrigin fromCode(byte nodeOrigin) {
        if (nodeOrigin == -1) {
            return NORMAL;
        } else if (nodeOrigin == 3) {
            return EXTERNAL;
        } else if (nodeOrigin == 12) {
            return UNVERSIONED;
        } else if (nodeOrigin >= -1 && nodeOrigin <= 13) {
            return NORMAL;
        } else {
            throw new CacheException2(String.valueOf(nodeOrigin));
        }
    }

    private final String label;

    private NodeOrigin(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
