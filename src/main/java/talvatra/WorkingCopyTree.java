package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The invisible root of the output tree: each command run adds the tree of its output below it.
 * Its static helpers find what is selected in such a tree.
 */
public final class WorkingCopyTree extends TreeNode3 {
    @NotNull
    private final CopyableTreeView view;

    public WorkingCopyTree(@NotNull CopyableTreeView view) {
        this.view = view;
    }

    /**
     * The output trees of the command runs, oldest first.
     */
    @NotNull
    public List getRoots() {
        return getChildren();
    }

    /**
     * Adds the output tree of a new command run.
     */
    public void setTreeModel(@NotNull TreeModel model) {
        addNode((TreeNode3) model);
    }

    /**
     * The action the selected row stands for, if it stands for one.
     */
    @Nullable
    public AbstractProgressTask getSelectedItem() {
        final TreeNode3 node = view.getSelectedNode();
        return node != null && node.getElement() instanceof AbstractProgressTask ? (AbstractProgressTask) node.getElement() : null;
    }

    public void setVisible(boolean visible) {
        view.setVisible(visible);
    }

    /**
     * The change shown in the selected row, if it shows one.
     */
    @Nullable
    public static ChangeEvent findCurrentEntry(@NotNull CopyableTreeView view) {
        final TreeNode3 node = view.getSelectedNode();
        return node != null && node.getElement() instanceof ChangeEvent ? (ChangeEvent) node.getElement() : null;
    }

    /**
     * The changes shown in the selected rows; with below, also those in the rows below them.
     */
    @NotNull
    public static List findEntries(@NotNull CopyableTreeView view, boolean below) {
        final List entries = new ArrayList();
        for (Object item : view.getSelectedNodes()) {
            final TreeNode3 node = (TreeNode3) item;
            addEntry(node, entries);
            if (below) {
                for (Object child : node.getSubtreeNodes()) {
                    addEntry((TreeNode3) child, entries);
                }
            }
        }
        return entries;
    }

    /**
     * The output stage of the selected row: the row itself or the nearest row above it that is one.
     */
    @Nullable
    public static LogView findCurrentView(@NotNull CopyableTreeView view) {
        for (TreeNode3 node = view.getSelectedNode(); node != null; node = node.getParent()) {
            if (node instanceof LogView) {
                return (LogView) node;
            }
        }
        return null;
    }

    /**
     * The output of the command run the selected row belongs to.
     */
    @Nullable
    public static CopyCallback findProcessor(@NotNull CopyableTreeView view) {
        for (TreeNode3 node = view.getSelectedNode(); node != null; node = node.getParent()) {
            if (node.getElement() instanceof CopyCallback) {
                return (CopyCallback) node.getElement();
            }
        }
        return null;
    }

    private static void addEntry(@NotNull TreeNode3 node, @NotNull List entries) {
        if (node.getElement() instanceof ChangeEvent && !entries.contains(node.getElement())) {
            entries.add(node.getElement());
        }
    }
}
