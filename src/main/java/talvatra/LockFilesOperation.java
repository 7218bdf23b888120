/*
 * Locks a list of paths in the repository, first updating them to HEAD when asked, while a
 * LockNotificationListener collects per-file failures. With no failures, perform returns null.
 * Otherwise it rescans the working copy's locks, reports each failed path as a warning in
 * repository-path order, and returns an action that shows a failure message.
 */
package talvatra;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;

public final class LockFilesOperation implements CommandExecutor {
   /**
    * Built from CollectionUtils.LOCKABLE_STATES, not from the LOCKABLE_STATES field below.
    */
   public static final Set ALLOWED_KEYS = new HashSet<>(CollectionUtils.LOCKABLE_STATES);
   /**
    * Statuses of a file (as the shell's state cache keeps a file) that can be locked: versioned, and
    * neither scheduled for addition nor for removal.
    */
   public static final Set LOCKABLE_STATES = CollectionUtils.setOf(CollectionUtils.NORMAL, CollectionUtils.MODIFIED, CollectionUtils.CONFLICTED);
   public static final Set lockedPaths = new HashSet<>();
   private final List paths;
   private final String comment;
   private final boolean stealLocks;
   private final boolean updateToHead;
   private final Host workingCopy;
   private final SourceUrl repository;

   public LockFilesOperation(List paths, String comment, boolean stealLocks, boolean updateToHead, Host workingCopy, SourceUrl repository) {
      this.paths = paths;
      this.comment = comment;
      this.stealLocks = stealLocks;
      this.updateToHead = updateToHead;
      this.workingCopy = workingCopy;
      this.repository = repository;
   }

   @Override
   public TaskResult perform(SvnSession session, ActionContext context, ActionProgress actionProgress, ErrorHandler errorHandler, CancelToken cancelToken) {
      log.debug("Locking " + this.paths + " (stealLocks=" + this.stealLocks + ";updateToHead=" + this.updateToHead + ")");
      // Progress goes through the lock listener, which forwards each notification to
      // progressListener before checking it for a failed lock.
      talvatra.NotifyListener progressListener = context.startOperation(errorHandler, cancelToken);
      LockNotificationListener listener = new LockNotificationListener(this.repository, progressListener);
      SvnOperations operations = session.createSession(listener);
      if (this.updateToHead) {
         // The update runs before lock, so the paths are at HEAD by the time they are locked.
         operations.updatePaths(SvnOperations.toLinkedSet(this.paths), Revision.HEAD, Depth3.DEFAULT, true, false, false, false);
      }

      operations.lock(SvnOperations.toLinkedSet(this.paths), this.comment, this.stealLocks);
      Map failedLocks = listener.getFailedLocks();
      // An empty map returns null, so no follow-up dialog is shown.
      if (failedLocks.isEmpty()) {
         return null;
      } else {
         refreshAfterLock(this.workingCopy);
         // Sorting with RepoPathComparator2 gives a fixed report order, since the failures sit in
         // a HashMap.
         for (RepoPath2 path : (List<RepoPath2>) Lists.sorted(failedLocks.keySet(), RepoPathComparator2.INSTANCE)) {
            context.onNotification(ChangeKind2.LOCKED, new ReposLocation(path, false), (String) failedLocks.get(path), Severity.WARNING);
         }

         return actionContext -> Dialogs.showMessage(null, "Locking failed", "The locks have been refreshed now.", "Check the Output log for details.", false, actionContext);
      }
   }

   /**
    * Does nothing when there is no working copy or no root; otherwise runs LockScanner over all
    * entries of the root.
    */
   private static void refreshAfterLock(Host workingCopy) {
      if (workingCopy != null) {
         RepositoryRoot root = workingCopy.getRoot();
         if (root != null) {
            SimpleCommandRunner.execute(workingCopy, new LockScanner(root, ((RootEntries) Preconditions.checkNotNull(root.getEntries())).toList(), null));
         }
      }
   }
}
