/*
 * A task that selects the project-tree nodes for a transaction model's entries. create returns
 * null when the host's repository is unavailable, so callers must be ready to have no task. Once
 * built, the task listens to the selection model and recomputes its state on every change. A run
 * collects the filtered entries plus the children of entries and passes them to a
 * TransactionTreeModel, which maps each one to a repository path.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionRefreshTask extends BaseTask {
    private final Host host;
    private final ProjectTreeView treeView;
    private final SelectionModel selection;

    @Nullable
    public static RevisionRefreshTask create(@NotNull TransactionModel model, ProjectTreeView mergeNodesControl, SelectionModel selection, Host host) {
        if (model == null) {
            throwNullArgument(0);
        }

        // host is dereferenced here with no null check, so a null host throws NullPointerException
        // before any task is built.
        return !host.getRepository().isAvailable() ? null : new RevisionRefreshTask(model, mergeNodesControl, selection, host);
    }

    private RevisionRefreshTask(@NotNull TransactionModel model, @NotNull ProjectTreeView mergeNodesControl, @NotNull SelectionModel selection, Host host) {
        super(model);
        if (model == null) {
            throwNullArgument(1);
        }
        if (mergeNodesControl == null) {
            throwNullArgument(2);
        }
        if (selection == null) {
            throwNullArgument(3);
        }

        this.treeView = mergeNodesControl;
        this.selection = selection;
        this.host = host;

        // Keeps the enabled state in step with the selection, because canRun reads
        // selection.isBusy().
        this.selection.addListener(() -> updateState());

        updateState();
    }

    protected boolean canRun(@NotNull TransactionModel model) {
        if (model == null) {
            throwNullArgument(4);
        }

        if (model.isBusy())
            return false;

        if (this.selection.isBusy())
            return false;

        // Requires at least one active transaction and a host root; refreshTree fetches that root
        // and expects it to be present.
        return model.hasActiveTransactions() && this.host.getRoot() != null;
    }

    protected boolean isApplicable(@NotNull TransactionModel model) {
        if (model == null) {
            throwNullArgument(5);
        }

        // Visibility is the same test as runnability.
        return canRun(model);
    }

    protected void refreshTree(@NotNull TransactionModel model) {
        if (model == null) {
            throwNullArgument(6);
        }

        RepositoryRoot project = (RepositoryRoot) Preconditions.checkNotNull(this.host.getRoot());

        List entries = new ArrayList();
        // Filtered top-level entries come first and children follow; because entries is a list, an
        // entry can appear more than once.
        entries.addAll(model.getFilteredEntries(true, false, false));

        // getEntries(false) supplies the items whose children are also selected.
        for (Iterator iterator = model.getEntries(false).iterator(); iterator.hasNext(); ) {
            TransactionItem item = (TransactionItem) iterator.next();
            entries.addAll(item.getChildren());
        }

        // A fresh tree model is built on each run and used once to select the gathered entries.
        new TransactionTreeModel(this, project, this.treeView, model).selectItems(entries);
    }

    @Override
    protected boolean isVisible(@NotNull Object object) {
        return isApplicable((TransactionModel) object);
    }

    @Override
    protected void execute(@NotNull Object object) {
        refreshTree((TransactionModel) object);
    }

    @Override
    protected boolean canRun(@NotNull Object object) {
        return canRun((TransactionModel) object);
    }

    private static void throwNullArgument(int n) {
        Object[] arrayOfObject = new Object[1];
        // Maps n to the argument's position: 2 becomes 1, 3 becomes 2, and any other n becomes 0.
        switch (n) {
            case 2:
                arrayOfObject[0] = "1";
                break;
            case 3:
                arrayOfObject[0] = "2";
                break;
            default:
                arrayOfObject[0] = "0";
        }
        String str = String.format("Argument %s for @NotNull parameter must not be null", arrayOfObject);
        throw new IllegalArgumentException(str);
    }
}
