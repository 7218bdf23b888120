package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The check actions of the branch tree: show all (check every branch, tag and obsolete branch),
 * select all (check the branches), and select none.
 */
final class BranchTreeActionFactory implements SelectionActionFactory {
    private final BranchesTab tab;

    /**
     * The check state adapter is the one the tree shows; the actions change the checked set it reads.
     */
    BranchTreeActionFactory(@NotNull final BranchesTab tab, @NotNull final CheckStateAdapter checks) {
        this.tab = tab;
    }

    @NotNull
    @Override
    public AbstractProgressTask createShowAllAction() {
        return new AbstractProgressTask("Show All") {
            @Override
            protected void execute() {
                checkGroups(null, true);
            }
        };
    }

    @NotNull
    @Override
    public AbstractProgressTask createSelectAllAction() {
        return new AbstractProgressTask("Select All") {
            @Override
            protected void execute() {
                if (tab.owner.branchesGroup != null) {
                    checkGroups(tab.owner.branchesGroup, true);
                }
            }
        };
    }

    @NotNull
    @Override
    public AbstractProgressTask createSelectNoneAction() {
        return new AbstractProgressTask("Select None") {
            @Override
            protected void execute() {
                checkGroups(null, false);
            }
        };
    }

    /**
     * Checks or unchecks all leaves of the group, or of every group when it is null, then applies
     * the new selection and repaints the tree.
     */
    private void checkGroups(@Nullable final BranchTreeNode only, final boolean checked) {
        final BranchGroups groups = tab.owner;
        for (final BranchTreeNode node : (List<BranchTreeNode>) groups.flatten()) {
            if (node.name == null || node.children == null || (only != null && node != only)) {
                continue;
            }
            if (checked) {
                groups.allNodes.addAll(node.children);
                node.count = node.children.size();
            } else {
                groups.allNodes.removeAll(node.children);
                node.count = 0;
            }
        }
        groups.applySelection();
        groups.treeViewer.beginUpdate();
        try {
            for (final BranchTreeNode node : (List<BranchTreeNode>) groups.flatten()) {
                node.refresh();
            }
        } finally {
            groups.treeViewer.endUpdate();
        }
    }
}
