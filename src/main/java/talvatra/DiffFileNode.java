package talvatra;

/**
 * Leaf node for a file in the diff tree; it registers itself with its parent when created.
 */
public class DiffFileNode extends DiffNode implements TreeEntry {
    private final FileKey url;
    private DiffPair pair;

    public static DiffFileNode createChild(DiffDirNode parentNode, FileKey url) {
        DiffFileNode node = new DiffFileNode(parentNode, url);
        parentNode.addFileChild(node);
        return node;
    }

    private DiffFileNode(DiffDirNode parentNode, FileKey url) {
        super(parentNode);
        this.url = url;
    }

    @Override
    public FileKey getUrl() {
        return url;
    }

    public DiffPair getPair() {
        return pair;
    }

    public void setPair(DiffPair pair) {
        this.pair = pair;
    }
}
