package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a tree shown in a {@link SelectableTree}: it holds an element, its parent and its
 * children, and tells the tree showing its root when rows are added, moved or changed.
 */
public class TreeNode3 {
    /**
     * Told about the changes of a tree of nodes; the tree widget showing the root listens.
     */
    public interface Observer {
        void onRowInserted(@NotNull TreeNode3 node, int index);

        void onRowMoved(@NotNull TreeNode3 node, @NotNull TreeNode3 oldParent);

        void onRowUpdated(@NotNull TreeNode3 node);

        void onRowRemoved(@NotNull TreeNode3 node);
    }

    @Nullable
    private TreeNode3 parent;
    private final List<TreeNode3> childNodes = new ArrayList<>();
    @Nullable
    private Object element;
    @Nullable
    private Observer observer;

    protected TreeNode3() {
    }

    protected TreeNode3(@Nullable final Object element) {
        this.element = element;
    }

    /**
     * The object the node shows.
     */
    @Nullable
    public Object getElement() {
        return element;
    }

    protected void setElement(@Nullable final Object element) {
        this.element = element;
    }

    @Nullable
    public TreeNode3 getParent() {
        return parent;
    }

    /**
     * The children, in order; the list cannot be modified.
     */
    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(childNodes);
    }

    public int getChildCount() {
        return childNodes.size();
    }

    @NotNull
    public TreeNode3 getChild(final int index) {
        return childNodes.get(index);
    }

    /**
     * The position of the child among this node's children; -1 when it is none of them.
     */
    public int indexOf(@NotNull final TreeNode3 child) {
        return childNodes.indexOf(child);
    }

    /**
     * The number of steps up to the root; the root has depth 0.
     */
    public int getDepth() {
        int depth = 0;
        for (TreeNode3 node = parent; node != null; node = node.parent) {
            depth++;
        }
        return depth;
    }

    /**
     * The parent, its parent and so on up to the root.
     */
    @NotNull
    public List getAncestors() {
        final List<TreeNode3> ancestors = new ArrayList<>();
        for (TreeNode3 node = parent; node != null; node = node.parent) {
            ancestors.add(node);
        }
        return ancestors;
    }

    /**
     * All nodes below this one, depth first, without the node itself.
     */
    @NotNull
    public List getSubtreeNodes() {
        final List<TreeNode3> nodes = new ArrayList<>();
        collectSubtree(nodes);
        return nodes;
    }

    private void collectSubtree(@NotNull final List<TreeNode3> nodes) {
        for (final TreeNode3 child : childNodes) {
            nodes.add(child);
            child.collectSubtree(nodes);
        }
    }

    /**
     * Appends the child as the last child; a child that had another parent moves here.
     */
    public void addNode(@NotNull final TreeNode3 child) {
        final TreeNode3 oldParent = child.parent;
        if (oldParent != null) {
            oldParent.childNodes.remove(child);
        }

        child.parent = this;
        childNodes.add(child);
        final Observer treeObserver = getObserver();
        if (treeObserver != null) {
            if (oldParent != null) {
                treeObserver.onRowMoved(child, oldParent);
            } else {
                treeObserver.onRowInserted(child, childNodes.size() - 1);
            }
        }
    }

    /**
     * Inserts the child at the index among the children; a child that had another parent moves
     * here.
     */
    public void insertNode(final int index, @NotNull final TreeNode3 child) {
        final TreeNode3 oldParent = child.parent;
        if (oldParent != null) {
            oldParent.childNodes.remove(child);
        }

        child.parent = this;
        childNodes.add(index, child);
        final Observer treeObserver = getObserver();
        if (treeObserver != null) {
            if (oldParent != null) {
                treeObserver.onRowMoved(child, oldParent);
            } else {
                treeObserver.onRowInserted(child, index);
            }
        }
    }

    /**
     * Detaches the child, with its subtree, from this node.
     */
    public void removeNode(@NotNull final TreeNode3 child) {
        final Observer treeObserver = getObserver();
        if (childNodes.remove(child)) {
            child.parent = null;
            if (treeObserver != null) {
                treeObserver.onRowRemoved(child);
            }
        }
    }

    /**
     * Tells the tree that the node's content changed, so that its row is drawn again.
     */
    public void refresh() {
        final Observer treeObserver = getObserver();
        if (treeObserver != null) {
            treeObserver.onRowUpdated(this);
        }
    }

    /**
     * Lets the observer follow the changes of the tree whose root this node is.
     */
    void setObserver(@Nullable final Observer observer) {
        this.observer = observer;
    }

    @Nullable
    private Observer getObserver() {
        TreeNode3 root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root.observer;
    }
}
