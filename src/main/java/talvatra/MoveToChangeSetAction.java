/*
 * Moves selected files, a selected property node or a status entry into a change set chosen on
 * MoveToChangeSetPage. acceptsSelection needs a registry and then tests the selection in a fixed
 * order. Selected items come first, then the single property node, then the status entry, each
 * against the shared filter. Each perform method wraps its selection in a set for moveToChangeSet.
 * That method builds file nodes, gathers candidate sets and a default, and opens the page with a
 * MoveChangesTask.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MoveToChangeSetAction extends AbstractRootedSelectionAction {

    /**
     * Builds a new CommandJob on every call; a null result is reported through index 0 as
     * IllegalStateException.
     */
    public static @NotNull CommandJob getActionName() {
        CommandJob result = CommandJob.create("Move to Change Set");
        if (result == null) {
            throwNullArgument(0);
        }
        return result;
    }

    /**
     * Created once in the constructor and shared by acceptsSelection and hasFilteredItem.
     */
    private final ChangeFilter filter;

    private final CommitContextProvider changeSetList;
    private final RepositoryContext changeSetOptions;
    private final Project commitOptions;

    public static @Nullable
    MoveToChangeSetAction create(@NotNull SelectionModel context, CommitContextProvider changeSetList, Project commitOptions, @NotNull Host rootNodeProvider, RepositoryContext changeSetOptions) {
        // The null checks run before the availability test, so a null host throws rather than
        // returning null.
        if (context == null) {
            throwNullArgument(1);
        }
        if (rootNodeProvider == null) {
            throwNullArgument(2);
        }

        if (!rootNodeProvider.getRepository().isAvailable()) {
            return null;
        }

        return new MoveToChangeSetAction(context, changeSetList, commitOptions, rootNodeProvider, changeSetOptions);
    }

    private MoveToChangeSetAction(@NotNull SelectionModel context, CommitContextProvider changeSetList, @NotNull Project commitOptions, @NotNull Host rootNodeProvider, RepositoryContext changeSetOptions) {
        super(context, rootNodeProvider);

        if (context == null) {
            throwNullArgument(3);
        }
        if (commitOptions == null) {
            throwNullArgument(4);
        }
        if (rootNodeProvider == null) {
            throwNullArgument(5);
        }

        this.changeSetList = changeSetList;
        this.changeSetOptions = changeSetOptions;
        this.commitOptions = commitOptions;

        this.filter = new ChangeFilter();

        // Runs after filter is assigned, since acceptsSelection reads it.
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull ItemList selectedItems, @NotNull SelectionSet selectedPropertyNodes, @NotNull NodeSelection selectedStatusNodes) {
        if (selectedItems == null) {
            throwNullArgument(6);
        }
        if (selectedPropertyNodes == null) {
            throwNullArgument(7);
        }
        if (selectedStatusNodes == null) {
            throwNullArgument(8);
        }

        RepositoryRoot project = this.rootProvider.getRoot();
        ChangeSetRegistry changeSetRegistry = project.getChangeSetRegistry();

        if (changeSetRegistry == null) {
            return false;
        }

        // When items are selected they alone decide: one rejected item disables the action, so
        // three files with the second rejected give false.
        if (selectedItems.size() > 0) {
            for (FileNode2 node : (List<FileNode2>) selectedItems.getItems()) {
                if (!filter.accepts(node)) {
                    return false;
                }
            }
            return true;
        }

        if (selectedPropertyNodes.single() != null) {
            return filter.accepts(selectedPropertyNodes.single());
        }

        if (selectedStatusNodes.getProjectEntry() != null) {
            return filter.accepts(selectedStatusNodes.getProjectEntry());
        }

        // With no items, no single property node and no status entry, the action stays disabled.
        return false;
    }

    @Override
    protected void performOnItem(@NotNull SelectionModel context, @NotNull ItemList selectedItems) {
        if (context == null) {
            throwNullArgument(9);
        }
        if (selectedItems == null) {
            throwNullArgument(10);
        }
        moveToChangeSet(new HashSet(selectedItems.getItems()));
    }

    @Override
    protected void performOnProperty(@NotNull SelectionModel context, @NotNull SelectionSet selectedNodes) {
        if (context == null) {
            throwNullArgument(11);
        }
        if (selectedNodes == null) {
            throwNullArgument(12);
        }
        // The single property node becomes a one-element set, so all three paths share
        // moveToChangeSet.
        moveToChangeSet(new HashSet(Collections.singleton(selectedNodes.single())));
    }

    @Override
    protected void performOnStatus(@NotNull SelectionModel context, @NotNull NodeSelection selectedNodes) {
        if (context == null) {
            throwNullArgument(13);
        }
        if (selectedNodes == null) {
            throwNullArgument(14);
        }
        moveToChangeSet(new HashSet(Collections.singleton(selectedNodes.getProjectEntry())));
    }

    private void moveToChangeSet(Set selectedNodes) {
        RepositoryRoot project = rootProvider.getRoot();
        // Checked on the raw selection, before it is converted to file nodes.
        boolean includeHiddenNodes = hasFilteredItem(selectedNodes);

        Set selectedFileNodes = new HashSet<>(NodeFactory.createNodes(selectedNodes, false, true));
        // The conversion must yield at least one node, otherwise the precondition fails before the
        // page opens.
        Preconditions.check(selectedFileNodes.size() > 0);

        ChangeSetRegistry changeSetRegistry = project.getChangeSetRegistry();
        List<OperationResult> changeSets = changeSetRegistry.findSharedChangeSet(selectedFileNodes);
        OperationResult defaultChangeSet = changeSetRegistry.getCurrentChangeSet();
        // The current set is kept as default only if it is among the candidates. Current set X
        // missing from [A, B] makes the default null.
        if (defaultChangeSet != null && !changeSets.contains(defaultChangeSet)) {
            defaultChangeSet = null;
        }

        // The common parent is taken from the raw selection, not the converted file nodes; without
        // one the URL is null.
        DirectoryNode rootNode = NodeFactory.commonParent((Collection) selectedNodes);
        SvnUrl repositoryRoot = rootNode != null ? rootNode.getModel().getRepositoryState() : null;

        MoveToChangeSetPage dialog = new MoveToChangeSetPage(changeSets, repositoryRoot, defaultChangeSet, changeSetList, changeSetOptions, commitOptions, selectedFileNodes, includeHiddenNodes, rootProvider.getActionContext());
        dialog.open(new MoveChangesTask(this, dialog, selectedFileNodes, project, changeSetRegistry));
    }

    /**
     * Returns true at the first filtered FileNode2 or DirectoryNode; nodes of any other type never
     * count.
     */
    private boolean hasFilteredItem(Set nodes) {
        for (Object node1 : nodes) {
            Object node = node1;

            if (node instanceof FileNode2) {
                if (filter.isFiltered((FileNode2) node)) {
                    return true;
                }
            }
            if (node instanceof DirectoryNode) {
                if (filter.isFiltered((DirectoryNode) node)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static void throwNullArgument(int index) {
        boolean isArgument;
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                isArgument = true;
                break;
            default:
                isArgument = false;
                break;
        }
        String format = isArgument
                ? "Argument %s for @NotNull parameter must not be null"
                : "@NotNull method must not return null";
        // Zero-length for the return case, because that format string has no placeholder.
        Object[] args = new Object[isArgument ? 1 : 0];
        switch (index) {
            case 1:
            case 3:
            case 6:
            case 9:
            case 11:
            case 13:
                args[0] = "0";
                break;
            case 2:
            case 5:
                args[0] = "3";
                break;
            case 4:
            case 8:
                args[0] = "2";
                break;
            case 7:
            case 10:
            case 12:
            case 14:
                args[0] = "1";
                break;
            default:
                break;
        }
        String message = String.format(format, args);
        RuntimeException exception;
        if (isArgument) {
            exception = new IllegalArgumentException(message);
        } else {
            exception = new IllegalStateException(message);
        }
        throw exception;
    }
}
