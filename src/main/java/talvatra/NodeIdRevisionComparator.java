/*
 * Orders node-id/revision pairs by revision first and breaks ties by node id through the name
 * comparator; one shared instance is exposed.
 */
package talvatra;

import java.util.Comparator;

public class NodeIdRevisionComparator implements Comparator {
    public final static Comparator INSTANCE = new NodeIdRevisionComparator();

    private NodeIdRevisionComparator() {
    }

    public int compareRevisionThenId(NodeIdRevision o1, NodeIdRevision o2) {
        final int revisionComparison = ComparatorUtils.compare(o1.getRevision(), o2.getRevision());
        if (revisionComparison != 0) {
            return revisionComparison;
        }

        return NameComparator.INSTANCE.compare(o1.getNodeId(), o2.getNodeId());
    }

    @Override
    public int compare(Object o2, Object o3) {
        // Both arguments must be NodeIdRevision instances, or the casts throw ClassCastException.
        return compareRevisionThenId((NodeIdRevision) o2, (NodeIdRevision) o3);
    }
}
