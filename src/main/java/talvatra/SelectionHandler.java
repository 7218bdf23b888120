package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SelectionHandler {
    private final RepositoryRoot root;
    private final ProjectTreeView context;
    private final ItemTable workingCopyFacade;
    private final ActionContext2 parentWindow;

    @Nullable
    protected abstract RepoPath2 resolveTarget(Object item);

    protected SelectionHandler(@NotNull RepositoryRoot repositoryRoot, @NotNull ProjectTreeView projectTreeView) {
        this.root = repositoryRoot;
        this.context = projectTreeView;
        this.workingCopyFacade = projectTreeView.getChangeSetList();
        this.parentWindow = projectTreeView.getFileList().getActionContext();
    }

    public final void selectItems(Collection collection) {
        // bl stays true only if every item resolved to an entry; n2 counts the directories that
        // were skipped.
        boolean bl = true;
        int n2 = 0;
        HashSet<FileNode2> hashSet = new HashSet<FileNode2>();
        for (Object object : collection) {
            RepoPath2 repoPath2 = this.resolveTarget(object);
            if (repoPath2 == null) {
                bl = false;
                continue;
            }
            FileNode changeEntry = NodeFactory.findNode(this.root.getNodeTree(), repoPath2, null);
            if (changeEntry instanceof DirectoryNode) {
                // A single directory is revealed in the tree instead of being selected, and then
                // the method returns.
                if (collection.size() == 1) {
                    this.revealItem(changeEntry.getRepoPath(), this.root.getRootNode());
                    return;
                }
                ++n2;
                continue;
            }
            if (changeEntry instanceof FileNode2) {
                hashSet.add((FileNode2)changeEntry);
                continue;
            }
            bl = false;
        }
        // With no files found, the message says whether directories were present and whether any
        // other item failed to resolve.
        if (hashSet.isEmpty()) {
            String string;
            if (n2 > 0) {
                string = bl ? "Only one directory can be selected." : "No file could be found in the working copy. Directories were ignored.";
            } else {
                string = "No file could be found in the working copy.";
            }
            Dialogs.showMessage(null, ActionStrings.getSelectInProjectLabel(), "Nothing could be selected.", string, false, this.parentWindow);
            return;
        }
        this.reportSelectionResult(hashSet, bl, n2, this.root.getRootNode());
    }

    private void revealItem(RepoPath2 repoPath2, RootNode rootNode) {
        Ignores.reveal(ProjectNode.findByPath(rootNode.getRootNode(), repoPath2), this.workingCopyFacade);
        this.workingCopyFacade.refresh();
    }

    private void reportSelectionResult(Set set, boolean bl, int n2, RootNode rootNode) {
        int n3 = this.selectInTree(rootNode.getRootNode(), set, this.context.isShowIgnored());
        boolean bl2 = n3 == set.size();
        // Returns silently only if every file became visible, every item resolved, and no
        // directories were skipped.
        if (bl2 && bl && n2 == 0) {
            return;
        }
        String string2;
        if (!bl2) {
            string2 = bl ? "Some items were not visible (see options in the View menu)." : "Some items could not be found in the working copy and some were not visible (see options in the View menu).";
        } else {
            string2 = bl ? String.valueOf(n2) + " director" + (n2 > 1 ? "ies" : "y") + " could not be selected." : "Some items could not be found in the working copy.";
        }
        Dialogs.showMessage(null, ActionStrings.getSelectInProjectLabel(), "Could not select all items.", string2, false, this.parentWindow);
    }

    private int selectInTree(Selectable2 selectable2, Set set, boolean bl) {
        Selectable2 selectable22 = (Selectable2)Ignores.findCommonParent(selectable2, set, IgnoreOptions.DEFAULT, IgnoreOptions.DEFAULT);
        if (selectable22 == null) {
            return 0;
        }
        // When ignored items are hidden, the selection goes ahead only if every item is visible
        // under the common parent.
        if (!bl && !this.allVisible(selectable22, set, IgnoreOptions.DEFAULT)) {
            return 0;
        }
        Node node = Ignores.findNode(this.workingCopyFacade.getTree(), selectable22);
        if (node == null) {
            return 0;
        }
        Node node2 = this.workingCopyFacade.getSelectedNode();
        // With ignored items shown, the tree node changes only if the current node does not
        // contain the target; otherwise any other node is replaced.
        boolean bl2 = node2 != null ? (bl ? !node2.contains(node) : node2 != node) : true;
        if (bl2) {
            this.workingCopyFacade.setSelectedNode(node);
        }
        this.workingCopyFacade.setSelectedItems(set);
        this.workingCopyFacade.refresh();
        return this.workingCopyFacade.getVisibleCount();
    }

    private boolean allVisible(Object object, Set set, IgnoreOptions itemFilter) {
        return itemFilter.getVisibleItems(object).containsAll(set);
    }
}
