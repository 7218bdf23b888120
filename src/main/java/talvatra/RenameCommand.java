/*
 * Shell command "rename", registered in the "Local" group. getVisibility hides it unless there is
 * exactly one path that passes the state check and is not a working copy root. execute resolves
 * that path to one repository path and opens a RenameDialog2. On confirmation it runs a move to
 * the parent plus the new name, as a directory or an entry depending on isDirectoriesOnly.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class RenameCommand implements Command {
   public static void register(CommandServer registry) {
      // The menu name is localized once, at registration.
      registry.registerCommand("rename", new RenameCommand(), Strings.localize("Rename"), "Local");
   }

   /**
    * The statuses of files under version control and on disk.
    */
   private static final Set RENAMEABLE_FILES = CollectionUtils.setOf(CollectionUtils.NORMAL, CollectionUtils.MODIFIED, CollectionUtils.ADDED,
         CollectionUtils.MOVED, CollectionUtils.REPLACED);

   /**
    * Instances come only from register.
    */
   private RenameCommand() {
   }

   @Override
   public CommandVisibility getVisibility(FileStateCache cache) {
      // An empty path list and a selection without a single path (getSinglePath null) both hide
      // the command.
      if (cache.getPaths().isEmpty()) {
         return CommandVisibility.HIDDEN;
      } else if (cache.getSinglePath() == null) {
         return CommandVisibility.HIDDEN;
      } else {
         for (Path path : (List<Path>) cache.getPaths()) {
            // Each path must be a single file whose states are in fileStatuses and not a working copy
            // root. The shell knows a file by its status, a directory by its node kind.
            final FileState state = cache.getFileState(path);
            if (!state.isSingleOf(SvnNodeKind.FILE, EntryCopyMove.fileStatuses) && !state.isInAnySet(null, RENAMEABLE_FILES)) {
               return CommandVisibility.HIDDEN;
            }

            if (cache.isWorkingCopyRoot(path)) {
               return CommandVisibility.HIDDEN;
            }
         }

         return CommandVisibility.ENABLED;
      }
   }

   @Override
   public void execute(FileStateCache cache, CommandHub hub, InitializationListener wizardListener, Project2 project, Logger2 window) {
      // Any result other than exactly one path returns without a dialog.
      List files = cache.forPaths(hub.getCacheHolder());
      if (files.size() != 1) {
         return;
      }

      final RepoPath2 entry = (RepoPath2)files.get(0);
      final boolean directoriesOnly = cache.isDirectoriesOnly();
      // The dialog is built inside the factory passed to openDialog, with the bounds taken from
      // the cache configuration at that moment.
      RenameDialog2 dialog = (RenameDialog2)hub.openDialog(errors -> {
         Selection3 context = hub.getCacheConfig().getBounds();
         return RenameDialog2.create(entry.getName(), directoriesOnly, context, errors);
      });
      // A null dialog runs nothing.
      if (dialog != null) {
         RepoPath2 target = RepoPath2.append(entry.getParent(true), dialog.getNewName());
         CommandExecutor op = directoriesOnly ? new DirectoryCopyMove(Collections.singleton(entry), target, true) : new EntryCopyMove(entry, target, true);
         hub.runCommand(op, CommandJob.create("Rename", true));
      }

   }
}
