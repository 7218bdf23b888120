/*
 * Renames a change set and keeps the in-memory registry in line with the repository. perform holds
 * the registry's event lock while ChangelistService.applyChangelist receives the new name, the
 * set's files and its flag. It then marks every file of the set in the progress, and under the
 * inner registry lock gets or creates the group, renames it and updates the leftover files. It
 * returns a result that refreshes the listener.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class ChangeSetPropertiesOperation
  implements CommandExecutor
{
  public ChangeSetPropertiesOperation(RepositoryRoot project, OperationResult changeGroup, String newName, ChangeSetRegistry changeManager, Refreshable refreshListener, ChangeFilter filter)
  {
    this.project = project;
    this.changeSet = changeGroup;
    this.changeListManager = changeManager;
    this.listener = refreshListener;

    this.newName = newName;
    this.filter = filter;
  }

  @Override
  public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancelToken)
  {
    // The new name doubles as the changelist name given to applyChangelist.
    String nodeNames = this.newName;

    ChangelistService service = new ChangelistService(this.project, this.project);

    synchronized (this.changeListManager.getEventLock()) {
      Set changes = service.applyChangelist(nodeNames, this.changeSet.getConflicts(), this.changeSet.isFlagged(), session, this.filter);

      // Files of the set that the service did not return: set {a,b,c} with result {a,b} leaves
      // {c}.
      Set stillContained = new HashSet(this.changeSet.getConflicts());
      stillContained.removeAll(changes);

      // Marks every file of the set, not only the ones the service reported.
      Iterator j = this.changeSet.getConflicts().iterator();
      while (j.hasNext()) {
        RepoPath2 changedFile = (RepoPath2)j.next();
        progress.markWithKind(changedFile, Depth3.EMPTY);
      }

      // Taken inside the event lock; MoveChangesOperation takes the two locks in the same order.
      synchronized (this.changeListManager.getLock())
      {
        OperationResult newChangeGroup = this.changeListManager.getOrCreate(ChangeSetSpec.fromChangeSet(this.changeSet));
        this.changeListManager.rename(newChangeGroup, this.newName);
        // Passes a null target and false for the files the service left out, whereas
        // MoveChangesOperation passes true for the files it changed.
        this.changeListManager.updateAll(stillContained, null, false);
      }
    }

    // The refresh is deferred into the returned result, so it runs only when the caller runs that
    // result.
    return ctx -> {
      this.listener.refresh();
    };
  }

  private final RepositoryRoot project;
  private final OperationResult changeSet;
  private final ChangeSetRegistry changeListManager;
  private final Refreshable listener;
  private final String newName;
  private final ChangeFilter filter;
}
