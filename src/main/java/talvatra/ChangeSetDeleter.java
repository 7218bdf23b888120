/*
 * Deletes one change set by reverting every working-copy path that belongs to its changelist and
 * then removing it from the registry. It walks the status of each working-copy root, and the
 * ChangeSetPathCollector queues nested roots and collects the matching paths. The collected paths
 * are reverted in one call. The registry removal is posted to run later through
 * ApplicationContext.runLater, and all models refresh their status. The returned result refreshes
 * the completion target when it is applied.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

final class ChangeSetDeleter implements CommandExecutor {
   private final RepositoryRoot workspace;
   final OperationResult changeSet;
   private final ChangeSetRegistry changeSetManager;
   private final Refreshable completion;

   public ChangeSetDeleter(RepositoryRoot workspace, OperationResult changeSet, ChangeSetRegistry changeSetManager, Refreshable completion) {
      this.workspace = workspace;
      this.changeSet = changeSet;
      this.changeSetManager = changeSetManager;
      this.completion = completion;
   }

   @Override
   public TaskResult perform(SvnSession context, ActionContext actionContext, ActionProgress progress, ErrorHandler errorHandler, CancelToken cancelToken) {
      ArrayList revertPaths = new ArrayList();
      ArrayList pendingRoots = new ArrayList();
      // Every working-copy model contributes its root as a starting point of the walk; a null
      // model collection fails at checkNotNull.
      Iterator iterator = Preconditions.checkNotNull(this.workspace.getModels()).iterator();

      while(iterator.hasNext()) {
         WorkingCopyModel model = (WorkingCopyModel)iterator.next();
         pendingRoots.add(model.getRootPath());
      }

      // Each conflict of the change set is reported to the progress as added before the walk.
      this.changeSet.getConflicts().forEach((t) -> progress.markAdded((RepoPath2) t));

      // Nested working copies found during the walk are appended to pendingRoots
      while(!pendingRoots.isEmpty()) {
         // Roots are taken from the front, so roots added by the collector are walked in the order
         // they were found.
         Path root = (Path)pendingRoots.remove(0);
         WorkingCopy.runStatus(root, RangeSet.of(FileKey.ROOT, Depth3.INFINITY), false, StatusOptions.DEFAULT, context, new ChangeSetPathCollector(this, pendingRoots, root, revertPaths));
      }

      if (revertPaths.size() > 0) {
         SvnOperations session = context.createSession();
         // Copying through a LinkedHashSet drops paths collected twice, for example from
         // overlapping roots, and keeps first-seen order; the revert is recursive.
         session.revert(new ArrayList(new LinkedHashSet(revertPaths)), Depth3.INFINITY);
      }

      // The registry removal runs later through ApplicationContext.runLater, not in this method.
      ApplicationContext.runLater(() -> {
         this.changeSetManager.remove(this.changeSet);
      });
      // Each model is refreshed after the revert so that its status no longer shows the reverted
      // entries.
      iterator = Preconditions.checkNotNull(this.workspace.getModels()).iterator();

      while(iterator.hasNext()) {
         WorkingCopyModel model = (WorkingCopyModel)iterator.next();
         model.refreshStatus();
      }

      // The completion refresh happens only when the caller applies the returned result.
      return (owner) -> {
         this.completion.refresh();
      };
   }
}
