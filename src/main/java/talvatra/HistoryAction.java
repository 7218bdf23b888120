/*
 * Refreshes the remote status of working-copy nodes. create builds the action only when the host's
 * repository is available, and the base class then asks acceptsSelection whether it applies.
 * Either perform method sets the remote status column flag on the item table and starts a
 * RemoteStateRefresher through SimpleCommandRunner. The paths to refresh, and whether to recurse,
 * follow the descend mode read from the RefreshSettings each time the action runs, not when it is
 * built.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HistoryAction extends AbstractRootedAction {

    private final ItemTable repository;
    private final ProjectTreeView options;
    private final RefreshSettings scope;
    private final Executor executor;

    /**
     * Checks every argument, throwing IllegalArgumentException on the first null, and returns null
     * instead of an action when host.getRepository() reports that it is not available, so callers
     * must handle a missing action.
     */
    @Nullable
    public static HistoryAction create(@NotNull SelectionModel selection,
                                       @NotNull ItemTable repository,
                                       @NotNull ProjectTreeView options,
                                       @NotNull RefreshSettings scope,
                                       @NotNull Host host,
                                       @NotNull Executor executor) {
        if (selection == null) {
            throwNullArgument(0);
        }
        if (repository == null) {
            throwNullArgument(1);
        }
        if (options == null) {
            throwNullArgument(2);
        }
        if (scope == null) {
            throwNullArgument(3);
        }
        if (host == null) {
            throwNullArgument(4);
        }
        if (executor == null) {
            throwNullArgument(5);
        }
        if (!host.getRepository().isAvailable()) {
            return null;
        }
        return new HistoryAction(selection, repository, options, scope, host, executor);
    }

    private HistoryAction(@NotNull SelectionModel selection,
                          @NotNull ItemTable repository,
                          @NotNull ProjectTreeView options,
                          @NotNull RefreshSettings scope,
                          @NotNull Host host,
                          @NotNull Executor executor) {
        super(selection, host);
        if (selection == null) {
            throwNullArgument(6);
        }
        if (repository == null) {
            throwNullArgument(7);
        }
        if (options == null) {
            throwNullArgument(8);
        }
        if (scope == null) {
            throwNullArgument(9);
        }
        if (host == null) {
            throwNullArgument(10);
        }
        if (executor == null) {
            throwNullArgument(11);
        }
        this.repository = repository;
        this.options = options;
        this.scope = scope;
        this.executor = executor;
        // updateState is called only after all four fields are assigned.
        updateState();
    }

    /**
     * Accepts exactly one selected directory in the selection set, or any selection in the item
     * list; the int only carries the first of these two tests.
     */
    @Override
    protected boolean acceptsSelection(ItemList items, SelectionSet set) {
        int i = set.isSingle(true) && set.isSingleDirectory(true) ? 1 : 0;
        boolean b = items.hasSelection();
        return i != 0 || b;
    }

    /**
     * Both entry points do the same work: set the column flag on the item table, then refresh
     * starting from the root supplied by rootProvider.
     */
    @Override
    protected void performOnItem(SelectionModel selection, ItemList items) {
        RemoteStatusColumn.setColumnFlag(true, this.repository);
        this.openNodeView(this.rootProvider.getRoot());
    }

    @Override
    protected void performOnProperty(SelectionModel selection, SelectionSet set) {
        RemoteStatusColumn.setColumnFlag(true, this.repository);
        this.openNodeView(this.rootProvider.getRoot());
    }

    /**
     * ROOT refreshes every entry of the root, recursively. Any other mode refreshes only the
     * workspace's current node: SELECTED_RECURSIVE always recurses, and every other mode recurses
     * only when options.isShowIgnored() returns true.
     */
    private void openNodeView(RepositoryRoot root) {
        DescendMode mode = this.scope.getDescendMode();
        List list;
        boolean recursive;
        if (mode == DescendMode.ROOT) {
            // checkNotNull makes a root without entries fail here, before any refresher is built.
            list = ((RootEntries)Preconditions.checkNotNull(root.getEntries())).toList();
            recursive = true;
        } else {
            Selectable2 t = this.rootProvider.getWorkspace().getCurrentNode(false);
            // With no current node there is nothing to refresh, so the method returns without
            // running a command.
            if (t == null) {
                return;
            }

            list = Collections.singletonList(t.getRepoPath());
            if (mode == DescendMode.SELECTED_RECURSIVE) {
                recursive = true;
            } else {
                recursive = this.options.isShowIgnored();
            }
        }

        // The refresher is given the path list and recursion flag chosen above, together with the
        // same RefreshSettings that supplied the mode.
        RemoteStateRefresher refresher = RemoteStateRefresher.create(root, list, recursive, this.scope, this.rootProvider.getRepository(), this.executor, this.rootProvider.getActionContext());
        SimpleCommandRunner.execute(this.rootProvider, refresher);
    }

    private static void throwNullArgument(int i) {
        String index;
        switch(i) {
            case 1:
            case 7:
                index = "1";
                break;
            case 2:
            case 8:
                index = "2";
                break;
            case 3:
            case 9:
                index = "3";
                break;
            case 4:
            case 10:
                index = "4";
                break;
            case 5:
            case 11:
                index = "5";
                break;
            default:
                index = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{index});
        throw new IllegalArgumentException(message);
    }
}
