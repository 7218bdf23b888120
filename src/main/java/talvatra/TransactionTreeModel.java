/*
 * Maps transaction entries to repository paths for a selection handler over the project tree. Each
 * child is cast to RevisionRangeProvider and looked up as a target in the transaction model. The
 * target's repository URL is returned, or null when no target exists.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class TransactionTreeModel extends SelectionHandler {
    final TransactionModel transaction;
    final RevisionRefreshTask task;

    TransactionTreeModel(RevisionRefreshTask revisionRefreshTask, RepositoryRoot project, ProjectTreeView mergeNodesControl, TransactionModel model) {
        super(project, mergeNodesControl);
        this.task = revisionRefreshTask;
        this.transaction = model;
    }

    @Nullable
    protected RepoPath2 getNodeFor(RevisionRangeProvider item) {
        RevisionTarget target = this.transaction.findTarget(item);
        if (target == null)
            return null;

        return target.getRepositoryUrl();
    }

    @Override
    @Nullable
    protected RepoPath2 resolveTarget(Object child) {
        return getNodeFor((RevisionRangeProvider) child);
    }
}
