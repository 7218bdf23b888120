package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of a tree view as an action sees it: the actions of the view are enabled and run
 * for the nodes selected in the tree at that moment.
 */
public class SelectionContext {
    @NotNull
    private final SelectableTree tree;

    public SelectionContext(@NotNull final SelectableTree tree) {
        this.tree = tree;
    }

    /**
     * The selected node; null when none or several are selected.
     */
    @Nullable
    public TreeNode3 getSelectedNode() {
        return tree.getSelectedNode();
    }

    /**
     * The selected nodes, in tree order.
     */
    @NotNull
    public List getSelectedNodes() {
        return tree.getSelectedNodes();
    }

    public int getSelectionCount() {
        return tree.getSelectionCount();
    }
}
