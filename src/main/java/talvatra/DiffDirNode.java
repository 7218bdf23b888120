/*
 * Represents a directory node of the comparison tree, holding its path, a DiffPair and separate
 * lists of child directories and files. Children join only through the static createChild
 * factories here and in DiffFileNode, which link each new node to its parent. When sorted is
 * false, each getter sorts its list in place by name before returning a read-only view.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffDirNode extends DiffNode implements TreeNode {
    public static DiffDirNode createRoot() {
        // The root has no parent and uses FileKey.ROOT as its path.
        return new DiffDirNode((DiffDirNode) null, FileKey.ROOT);
    }

    /**
     * Adds the new node to the parent's directory list, so parentNode must not be null.
     */
    public static DiffDirNode createChild(DiffDirNode parentNode, FileKey path) {
        DiffDirNode node = new DiffDirNode(parentNode, path);
        parentNode.addDirChild(node);
        return node;
    }

    private final List dirChildren = new ArrayList();
    private final List fileChildren = new ArrayList();
    private final FileKey path;
    private DiffPair pair;
    /**
     * Each add resets this to false; while it is false, the getters sort.
     */
    private boolean sorted;

    private DiffDirNode(@Nullable DiffDirNode parentNode, FileKey path) {
        super(parentNode);
        this.path = path;
    }

    @Override
    @NotNull
    public List getChildren() {
        if (!sorted) {
            // The backing list is sorted in place, so a view returned earlier also shows the new
            // order.
            dirChildren.sort(NameLabelProvider.create());
        }

        List list = Collections.unmodifiableList(dirChildren);
        if (list == null) {
            throwNullError(0);
        }

        return list;
    }

    @Override
    @NotNull
    public List getEntries() {
        if (!sorted) {
            fileChildren.sort(NameLabelProvider.create());
        }

        List list = Collections.unmodifiableList(fileChildren);
        if (list == null) {
            throwNullError(1);
        }

        return list;
    }

    @Override
    public FileKey getUrl() {
        return path;
    }

    public void setPair(DiffPair pair) {
        this.pair = pair;
    }

    public DiffPair getPair() {
        return pair;
    }

    private void addDirChild(DiffDirNode dirNode) {
        dirChildren.add(dirNode);
        sorted = false;
    }

    void addFileChild(DiffFileNode fileNode) {
        fileChildren.add(fileNode);
        sorted = false;
    }

    private static void throwNullError(int i) {
        RuntimeException runtimeexception = new IllegalStateException(String.format("@NotNull method must not return null"));
        throw runtimeexception;
    }
}
