/*
 * Value object pairing a node id with a revision so the pair can key maps and sets; equality needs
 * both parts to match.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class NodeIdRevision {
    @NotNull
    private final FileKey nodeId;
    private final long revision;

    public NodeIdRevision(@NotNull FileKey nodeId, long revision) {
        this.nodeId = nodeId;
        this.revision = revision;
    }

    public String toString() {
        return nodeId + "@" + revision;
    }

    public int hashCode() {
        // Only the low 32 bits of the revision enter the hash; equal objects still get equal
        // hashes.
        return nodeId.hashCode() ^ (int)revision;
    }

    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NodeIdRevision dnr = (NodeIdRevision)o;
        return nodeId.equals(dnr.getNodeId()) && revision == dnr.revision;
    }

    public FileKey getNodeId() {
        return nodeId;
    }

    public long getRevision() {
        return revision;
    }
}
