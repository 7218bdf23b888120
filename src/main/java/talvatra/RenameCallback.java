/*
 * Runs when the rename dialog is confirmed. It builds the target as the entry's parent plus the
 * new name and executes a move under the "Rename" title. Example: entry src/a.txt with the new
 * name b.txt moves it to src/b.txt.
 */
package talvatra;

import java.util.Collections;

class RenameCallback extends BaseTask2 {
   final RepoPath2 entry;
   final RenameDialog2 dialog;
   final boolean directory;
   final RenameOperation operation;

   RenameCallback(RenameOperation operation, RepoPath2 entry, RenameDialog2 dialog, boolean directory) {
      this.operation = operation;
      this.entry = entry;
      this.dialog = dialog;
      this.directory = directory;
   }

   @Override
   protected void run() {
      RepoPath2 target = RepoPath2.append(this.entry.getParent(true), this.dialog.getNewName());
      // A directory goes through DirectoryCopyMove and a file through EntryCopyMove, and in both
      // cases move is true.
      CommandExecutor op = this.directory ? new DirectoryCopyMove(Collections.singleton(this.entry), target, true) : new EntryCopyMove(this.entry, target, true);
      CommandPerformer.execute(this.operation.rootProvider, op, RenameOperation.getActionName());
   }
}
