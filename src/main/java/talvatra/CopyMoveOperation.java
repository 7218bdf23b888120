/*
 * Offers copy or move for the current selection and starts it, either at once or through a target
 * dialog. Item lists of file nodes are handled in performOnItem, and directory sets in
 * performOnProperty. When moving, a two-item list where one entry is in an allowed state and the
 * other is deleted, missing, replaced or conflicted counts as a rename pair and runs at once as an
 * EntryCopyMove. Any other selection opens a single- or multi-entry dialog, whose callback later
 * runs the operation the dialog builds. The copy flag, fixed at construction, selects the allowed
 * states, the dialog texts and the action title.
 */
package talvatra;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CopyMoveOperation extends AbstractRootedAction {
    /**
     * True for copy, false for move; isAllowedState, the dialog factories and getActionTitle all
     * branch on it.
     */
    private final boolean copy;
    /**
     * Passed unchanged to every dialog factory; it may be null.
     */
    private final Selection3 context;

    /**
     * Only model and rootProvider are checked here; a null in either throws
     * IllegalArgumentException before the constructor runs, while selectionContext may be null.
     */
    public static CopyMoveOperation create(boolean copy, @NotNull SelectionModel model, @NotNull Host rootProvider, Selection3 selectionContext) {
        if (model == null) {
            $$$reportNull$$$0(0);
        }

        if (rootProvider == null) {
            $$$reportNull$$$0(1);
        }

        return new CopyMoveOperation(copy, model, rootProvider, selectionContext);
    }

    private CopyMoveOperation(boolean copy, @NotNull SelectionModel model, @NotNull Host rootProvider, Selection3 selectionContext) {
        if (model == null) {
            $$$reportNull$$$0(2);
        }

        if (rootProvider == null) {
            $$$reportNull$$$0(3);
        }

        super(model, rootProvider);
        this.copy = copy;
        this.context = selectionContext;
        this.updateState();
    }

    /**
     * Checks run in this order: a qualifying directory set wins first. Otherwise the item list
     * needs a summary, and then either every item is versioned or there are exactly two items that
     * form a rename pair in either direction. Example, move mode: items [a (NORMAL), b (DELETED)]
     * give isRenameCandidate(a, b) true, so the list is accepted even though b is not fully
     * versioned.
     */
    @Override
    protected boolean acceptsSelection(ItemList list, SelectionSet set) {
        if (allItemsApplicable(set)) {
            return true;
        } else if (list.getSummary() == null) {
            return false;
        } else if (list.isAllVersioned()) {
            return true;
        } else if (list.getItems().size() == 2) {
            // Both casts require the two items to be FileNode2.
            FileNode2 z = (FileNode2) list.getItems().get(0);
            FileNode2 z2 = (FileNode2) list.getItems().get(1);
            return this.isRenameCandidate(z, z2) || this.isRenameCandidate(z2, z);
        } else {
            return false;
        }
    }

    /**
     * Directory selections always go through the target dialog; the rename-pair shortcut applies
     * only to item lists.
     */
    @Override
    protected void performOnProperty(SelectionModel model, @NotNull SelectionSet selection) {
        if (selection == null) {
            $$$reportNull$$$0(4);
        }

        this.startForTarget(this.rootProvider, selection);
    }

    @Override
    protected void performOnItem(SelectionModel model, ItemList list) {
        // In copy mode the short-circuit skips the pair check, so copying always opens a dialog.
        // In move mode a recognised pair runs directly, and the dialog opens only when
        // tryMoveOrCopyPair returns false. The cast requires the host to be a CommandEnvironment.
        if (this.copy || !this.tryMoveOrCopyPair((CommandEnvironment) this.rootProvider, list)) {
            this.startForSelection(this.rootProvider, list);
        }
    }

    private void startForSelection(@NotNull Host rootProvider, @NotNull ItemList list) {
        if (rootProvider == null) {
            $$$reportNull$$$0(5);
        }

        if (list == null) {
            $$$reportNull$$$0(6);
        }

        // A non-null single file gets the dialog with a name field; otherwise all items go to the
        // multi-entry dialog.
        FileNode2 single = list.single();
        TargetSelectionDialog dialog;
        if (single != null) {
            dialog = SingleCopyMoveDialog.createForFile(this.copy, list.getSummary().getModel(), single, this.context, rootProvider, rootProvider.getActionContext());
        } else {
            dialog = MultiCopyMoveDialog.createForFiles(this.copy, list.getSummary().getModel(), list.getItems(), this.context, rootProvider, rootProvider.getActionContext());
        }

        // The callback keeps this action so that, when it runs, it can read the title and execute
        // the operation the dialog built.
        dialog.open(new EntryCopyMoveCallback(this, rootProvider, dialog));
    }

    private void startForTarget(Host rootProvider, @NotNull SelectionSet selection) {
        if (selection == null) {
            $$$reportNull$$$0(7);
        }

        // A single directory gets a SingleCopyMoveDialog; several directories get a multi-entry
        // dialog whose model comes from their common parent.
        DirectoryNode selected = selection.single();
        TargetSelectionDialog dialog;
        if (selected != null) {
            dialog = SingleCopyMoveDialog.createForDirectory(this.copy, selected.getModel(), selected, this.context, rootProvider, rootProvider.getActionContext());
        } else {
            Set set = selection.getItems();

            // If the selected directories have no common parent, checkNotNull throws here and no
            // dialog opens.
            DirectoryNode t = (DirectoryNode) Preconditions.checkNotNull(NodeFactory.commonParent((Collection) set));
            List list = new ArrayList(set);
            dialog = MultiCopyMoveDialog.createForDirectories(this.copy, t.getModel(), list, this.context, rootProvider, rootProvider.getActionContext());
        }

        dialog.open(new TargetCopyMoveCallback(this, rootProvider, dialog));
    }

    /**
     * Returns false unless the list holds exactly two items and one is a rename candidate for the
     * other. Direction first to second is tried before second to first, and the first match is
     * executed.
     */
    private boolean tryMoveOrCopyPair(CommandEnvironment env, ItemList list) {
        if (list.size() != 2) {
            return false;
        } else {
            FileNode2 z = (FileNode2) list.getItems().get(0);
            FileNode2 z2 = (FileNode2) list.getItems().get(1);
            if (this.isRenameCandidate(z, z2)) {
                // Only performOnItem calls this method, and only when copy is false, so the move
                // flag depends on whether the source is still on disk. Example: if a.txt is gone
                // from disk and b.txt is DELETED, move is true; if a.txt still exists, move is
                // false and a copy is recorded.
                boolean move = !Files.exists(z.getRepoPath().toFilePath()) && !this.copy;
                CommandPerformer.execute(env, new EntryCopyMove(z.getRepoPath(), z2.getRepoPath(), move), this.getActionTitle());
                return true;
            } else if (this.isRenameCandidate(z2, z)) {
                boolean move = !Files.exists(z2.getRepoPath().toFilePath()) && !this.copy;
                CommandPerformer.execute(env, new EntryCopyMove(z2.getRepoPath(), z.getRepoPath(), move), this.getActionTitle());
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * z is the source and z2 the target. The source state must pass isAllowedState for the current
     * mode, and the target must be DELETED, MISSING, REPLACED or CONFLICTED.
     */
    private boolean isRenameCandidate(FileNode2 z, FileNode2 z2) {
        CollectionUtils sourceState = z.getChangeKind();
        CollectionUtils targetState = z2.getChangeKind();
        return isAllowedState(this.copy, sourceState) && (targetState == CollectionUtils.DELETED || targetState == CollectionUtils.MISSING || targetState == CollectionUtils.REPLACED || targetState == CollectionUtils.CONFLICTED);
    }

    /**
     * Shared by the direct pair execution and by both dialog callbacks.
     */
    final SinkSource getActionTitle() {
        return CommandJob.create(this.copy ? "Copy" : "Move");
    }

    /**
     * Returns false for a null, unrestricted, empty or summary-less selection. Otherwise each node
     * must be non-null and not a root, and the selection must report some versioned node; the
     * first failure returns false.
     */
    private static boolean allItemsApplicable(SelectionSet selection) {
        if (selection != null && !selection.isUnrestricted() && selection.size() != 0 && selection.getSummary() != null) {
            for (DirectoryNode node : (Set<DirectoryNode>) selection.getItems()) {
                if (node != null && selection.isAnyVersioned() && !node.isRoot()) {
                    continue;
                }

                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Copy accepts NORMAL, MODIFIED, ADDED, UNVERSIONED and IGNORED sources; move accepts only
     * NORMAL or UNVERSIONED. Example: a MODIFIED file can be the source of a copy pair but not of
     * a move pair.
     */
    private static boolean isAllowedState(boolean copy, CollectionUtils state) {
        return copy ? state == CollectionUtils.NORMAL || state == CollectionUtils.MODIFIED || state == CollectionUtils.ADDED || state == CollectionUtils.UNVERSIONED || state == CollectionUtils.IGNORED : state == CollectionUtils.NORMAL || state == CollectionUtils.UNVERSIONED;
    }

    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
            case 3:
                args[0] = "2";
                break;
            case 5:
                args[0] = "0";
                break;
            default:
                args[0] = "1";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
