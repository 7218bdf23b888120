/*
 * Three fixed depth levels, with values 0, 1 and 2 and compared by identity, plus a filter that
 * decides whether a child entry's origin lets a tree walk keep its depth.
 */
package talvatra;

public class Depth2 {
    public static final Depth2 LOWEST = new Depth2(0);
    public static final Depth2 MIDDLE = new Depth2(1);
    public static final Depth2 HIGHEST = new Depth2(2);

    /**
     * Entries whose origin is null or NORMAL always pass. EXTERNAL passes at MIDDLE or HIGHEST,
     * UNVERSIONED passes only at MIDDLE, and any other origin fails. A null depth passes only for
     * null or NORMAL origins.
     */
    public static boolean allows(Depth2 depth, StatusEntry entry) {
        NodeOrigin origin = entry.getDepth();
        if (origin == null || origin == NodeOrigin.NORMAL) {
            return true;
        } else if (origin == NodeOrigin.EXTERNAL) {
            return depth == MIDDLE || depth == HIGHEST;
        } else if (origin == NodeOrigin.UNVERSIONED) {
            return depth == MIDDLE;
        } else {
            // exclude all other entries
            return false;
        }
    }

    private final int value;

    private Depth2(int value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }

}
