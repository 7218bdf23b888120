/*
 * Moves files into a target change set, or applies a null changelist name when no target spec is
 * given. perform takes the name and hidden flag from the spec and applies them through
 * ChangelistService under the event lock. It marks the paths the service returns, then under the
 * inner lock updates the registry for those paths. Finally it refreshes every working copy's
 * status and returns a result that refreshes the project.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MoveChangesOperation implements CommandExecutor

{
    public MoveChangesOperation(@NotNull RepositoryRoot project, Set nodes, @Nullable ChangeSetSpec changeSetInfo, ChangeSetRegistry changeListManager, @NotNull ChangeFilter filter) {
        if (project == null) {
            throwNullArgument(0);
        }
        if (filter == null) {
            throwNullArgument(1);
        }
        this.project = project;
        // Copied so that later changes to the caller's set do not alter what perform moves.
        this.files = new HashSet(nodes);
        this.changeSetInfo = changeSetInfo;
        this.changeListManager = changeListManager;
        this.filter = filter;
    }

    @Override
    public TaskResult perform (SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancelToken)
    {
        String name = this.changeSetInfo != null ? this.changeSetInfo.getName() : null;

        ChangelistService service = new ChangelistService(this.project, this.project);

        // Without a spec the freeze flag is false; with one it equals isHidden.
        boolean freeze = (this.changeSetInfo != null) && (this.changeSetInfo.isHidden());

        synchronized (this.changeListManager.getEventLock()) {
            Set changes = service.applyChangelist(name, this.files, freeze, session, this.filter);

            // Only paths the service reports as changed are marked and later updated in the
            // registry.
            Iterator j = changes.iterator();
            while (j.hasNext()) {
                RepoPath2 path = (RepoPath2) j.next();
                progress.markWithKind(path, Depth3.EMPTY);
            }
            // Same lock order as ChangeSetPropertiesOperation: event lock first, then the registry
            // lock.
            synchronized (this.changeListManager.getLock())
            {
                OperationResult changeSet;

                if (this.changeSetInfo != null)
                    changeSet = this.changeListManager.getOrCreate(this.changeSetInfo);
                else {
                    changeSet = null;
                }

                // Without a spec the changed paths are updated with a null change set.
                this.changeListManager.updateAll(changes, changeSet, true);
            }

            // checkNotNull fails fast if the project returns no working-copy collection.
            Iterator selected = ((Iterable)Preconditions.checkNotNull(this.project.getWorkingCopies())).iterator();
            while (selected.hasNext()) {
                WorkingCopyModel model = (WorkingCopyModel)selected.next();
                model.refreshStatus();
            }

        }

        return context2 -> {
            this.project.refresh();
        };
    }

    /**
     * Index 1 names parameter "4", the filter's position; every other index names "0". The label
     * order in the switch does not change this.
     */
    private static void throwNullArgument(int i)
    {
        Object[] args = new Object[1];
        switch (i)
        {
            default:
                args[0] = "0";
                break;
            case 1:
                args[0] = "4";
        }

        String str = String.format("Argument %s for @NotNull parameter must not be null", args);

        throw new IllegalArgumentException(str);
    }

    private final Set files;
    private final ChangeSetSpec changeSetInfo;
    private final ChangeSetRegistry changeListManager;
    private final ChangeFilter filter;
    private final RepositoryRoot project;
}
