/*
 * Listens to a working-copy status walk for ChangeSetDeleter and gathers the paths to revert. Each
 * status whose changelist equals the change set's message is added to collectedPaths. Each URL
 * reported during the walk is resolved against the walked root and queued in pendingPaths, which
 * is the deleter's list of roots still to walk.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

class ChangeSetPathCollector extends NullTreeWalkListener {
   final List pendingPaths;
   final Path path;
   final List collectedPaths;
   final ChangeSetDeleter owner;

   ChangeSetPathCollector(ChangeSetDeleter owner, List pendingPaths, Path path, List collectedPaths) {
      this.owner = owner;
      this.pendingPaths = pendingPaths;
      this.path = path;
      this.collectedPaths = collectedPaths;
   }

   @Override
   public void onLockInfo(DirStatus status) {
      this.collectIfMatching(status);
   }

   @Override
   public void onStatus(FileStatus status) {
      this.collectIfMatching(status);
   }

   @Override
   public void onUrl(FileKey url) {
      // The reported key is resolved relative to the root being walked, giving the root that
      // ChangeSetDeleter walks next.
      this.pendingPaths.add(FileKey.resolvePath(this.path, url));
   }

   private void collectIfMatching(EntryStatus status) {
      // Objects.equals compares the changelist with the change set's message; a null on both sides
      // also counts as a match.
      if(Objects.equals(this.owner.changeSet.getMessage(), status.getChangelist())) {
         this.collectedPaths.add(status.getPath());
      }

   }
}
