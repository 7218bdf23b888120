/*
 * Selects, in a project view's changed-files list, the working-copy files that a set of items maps
 * to, and tells the user in a dialog when some could not be selected. Subclasses map each item to
 * a repository path. selectItems looks each path up in the node tree and sorts the results into
 * files, directories and unresolved items. It then reveals a single directory, reports that
 * nothing matched, or selects the files and reports partial success.
 */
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
        // allResolved stays true only if every item resolved to an entry; directoryCount counts the
        // directories that were skipped.
        boolean allResolved = true;
        int directoryCount = 0;
        HashSet<FileNode2> hashSet = new HashSet<FileNode2>();
        for (Object object : collection) {
            RepoPath2 repoPath2 = this.resolveTarget(object);
            if (repoPath2 == null) {
                allResolved = false;
                continue;
            }
            FileNode changeEntry = NodeFactory.findNode(this.root.getNodeTree(), repoPath2, null);
            if (changeEntry instanceof DirectoryNode) {
                // A lone directory is revealed rather than selected, and no dialog follows.
                if (collection.size() == 1) {
                    this.revealItem(changeEntry.getRepoPath(), this.root.getRootNode());
                    return;
                }
                ++directoryCount;
                continue;
            }
            if (changeEntry instanceof FileNode2) {
                hashSet.add((FileNode2)changeEntry);
                continue;
            }
            // Entries that are neither directories nor files count as unresolved.
            allResolved = false;
        }
        if (hashSet.isEmpty()) {
            String message;
            if (directoryCount > 0) {
                // This case is reached only with two or more items, all of them directories if
                // every item resolved. Otherwise some items also failed to resolve.
                message = allResolved ? "Only one directory can be selected." : "No file could be found in the working copy. Directories were ignored.";
            } else {
                message = "No file could be found in the working copy.";
            }
            Dialogs.showMessage(null, ActionStrings.getSelectInProjectLabel(), "Nothing could be selected.", message, false, this.parentWindow);
            return;
        }
        this.reportSelectionResult(hashSet, allResolved, directoryCount, this.root.getRootNode());
    }

    private void revealItem(RepoPath2 repoPath2, RootNode rootNode) {
        Ignores.reveal(ProjectNode.findByPath(rootNode.getRootNode(), repoPath2), this.workingCopyFacade);
        this.workingCopyFacade.refresh();
    }

    /**
     * Returns quietly only when every file ended up visible, every item resolved and no directory
     * was skipped. For example, all files visible, all resolved and 2 directories skipped gives "2
     * directories could not be selected."
     */
    private void reportSelectionResult(Set set, boolean allResolved, int directoryCount, RootNode rootNode) {
        int visibleCount = this.selectInTree(rootNode.getRootNode(), set, this.context.isShowIgnored());
        boolean allSelected = visibleCount == set.size();
        if (allSelected && allResolved && directoryCount == 0) {
            return;
        }
        String message;
        if (!allSelected) {
            message = allResolved ? "Some items were not visible (see options in the View menu)." : "Some items could not be found in the working copy and some were not visible (see options in the View menu).";
        } else {
            message = allResolved ? String.valueOf(directoryCount) + " director" + (directoryCount > 1 ? "ies" : "y") + " could not be selected." : "Some items could not be found in the working copy.";
        }
        Dialogs.showMessage(null, ActionStrings.getSelectInProjectLabel(), "Could not select all items.", message, false, this.parentWindow);
    }

    /**
     * Finds the nearest node holding all the files. When ignored items are hidden, it checks that
     * they are visible, then finds the matching list node and selects it along with the files.
     * Every failure returns 0, which the caller reads as not all selected, since the set is never
     * empty here.
     */
    private int selectInTree(Selectable2 selectable2, Set set, boolean showIgnored) {
        Selectable2 commonParent = (Selectable2)Ignores.findCommonParent(selectable2, set, IgnoreOptions.DEFAULT, IgnoreOptions.DEFAULT);
        if (commonParent == null) {
            return 0;
        }
        if (!showIgnored && !this.allVisible(commonParent, set, IgnoreOptions.DEFAULT)) {
            return 0;
        }
        Node node = Ignores.findNode(this.workingCopyFacade.getTree(), commonParent);
        if (node == null) {
            return 0;
        }
        Node selectedNode = this.workingCopyFacade.getSelectedNode();
        // With no current node, the node is always set. When ignored items are shown, the current
        // node is kept if it contains the target. Otherwise it is kept only if it is the target
        // itself.
        boolean changeSelectedNode = selectedNode != null ? (showIgnored ? !selectedNode.contains(node) : selectedNode != node) : true;
        if (changeSelectedNode) {
            this.workingCopyFacade.setSelectedNode(node);
        }
        this.workingCopyFacade.setSelectedItems(set);
        this.workingCopyFacade.refresh();
        return this.workingCopyFacade.getVisibleCount();
    }

    /**
     * True when the filter's visible items under the object include every file in the set.
     */
    private boolean allVisible(Object object, Set set, IgnoreOptions itemFilter) {
        return itemFilter.getVisibleItems(object).containsAll(set);
    }
}
