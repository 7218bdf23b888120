/*
 * Represents a file leaf of the comparison tree, holding its path and DiffPair. The constructor is
 * private, so createChild builds each instance and adds it to the parent's file list.
 */
package talvatra;

public class DiffFileNode extends DiffNode implements TreeEntry {
    private final FileKey path;
    private DiffPair pair;

    public static DiffFileNode createChild(DiffDirNode parentNode, FileKey path) {
        DiffFileNode node = new DiffFileNode(parentNode, path);
        parentNode.addFileChild(node);
        return node;
    }

    private DiffFileNode(DiffDirNode parentNode, FileKey path) {
        super(parentNode);
        this.path = path;
    }

    @Override
    public FileKey getUrl() {
        return path;
    }

    public DiffPair getPair() {
        return pair;
    }

    public void setPair(DiffPair pair) {
        this.pair = pair;
    }
}
