/*
 * Adds an "annotate" command to the command registry and decides when the command is shown or
 * enabled for a selection. getVisibility shows it only for a single selected file whose state
 * falls in AnnotateCommand.FILE_TYPES. execute then collects the options from an AnnotateDialog
 * and builds a LogSession2. From these and the repository path of the selected entry it creates an
 * AnnotateCommand and runs it as a background job. The RepositoryContext2 passed in at
 * registration supplies the working copy, executor and Subversion client for every run.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;

public final class AnnotateCommand2 implements Command {
   private final RepositoryContext2 context;

   public static void register(CommandServer registry, RepositoryContext2 repositoryContext) {
      registry.registerCommand("annotate", new AnnotateCommand2(repositoryContext), Strings.localize("Annotate"), "Query");
   }

   private AnnotateCommand2(RepositoryContext2 context) {
      this.context = context;
   }

   @Override
   public CommandVisibility getVisibility(FileStateCache selectionModel) {
      // An empty selection hides the command. A selection with more than one path, or with
      // anything other than files, leaves it visible but disabled.
      if (selectionModel.getPaths().isEmpty()) {
         return CommandVisibility.HIDDEN;
      } else if (selectionModel.getSinglePath() == null) {
         return CommandVisibility.DISABLED;
      } else if (!selectionModel.isFilesOnly()) {
         return CommandVisibility.DISABLED;
      } else {
         Iterator iterator = selectionModel.getPaths().iterator();

         Path path;
         // Walks every selected path and stops at the first one whose file state is in none of the
         // AnnotateCommand.FILE_TYPES sets, which hides the command; if every path matches, the
         // iterator runs out and the command is enabled.
         do {
            if (!iterator.hasNext()) {
               return CommandVisibility.ENABLED;
            }

            path = (Path)iterator.next();
         } while(selectionModel.getFileState(path).isInAnySet(Collections.emptySet(), AnnotateCommand.FILE_TYPES));

         return CommandVisibility.HIDDEN;
      }
   }

   @Override
   public void execute(FileStateCache selectionModel, CommandHub context, InitializationListener initializationListener, Project2 project2, Logger2 logger) {
      // getVisibility enabled the command only for a single path, so getSinglePath names the one
      // file being annotated.
      SvnUrl url = selectionModel.getEntry(selectionModel.getSinglePath());
      // The dialog is built through a factory so that openDialog can supply its own dialog
      // context; the last argument tells the dialog whether the event queue is available.
      AnnotateDialog dialog = (AnnotateDialog) context.openDialog((dialogContext) -> {
         return new AnnotateDialog(url, context.getCommandCatalog().getSettings2(), dialogContext, context.getDialogSupport().getEventQueue().isAvailable());
      });
      // A null dialog from openDialog means nothing is run.
      if (dialog != null) {
         RevisionSpec revision = dialog.getResult();
         boolean force = dialog.isForce();
         boolean blameAllRevisions = dialog.isBlameAllRevisions();
         // The log session combines services from the command hub with the Subversion client,
         // executor and working copy kept in this command's RepositoryContext2.
         LogSession2 logSession = LogSession2.create(context, this.context.getWorkingCopy(), context, context.getListener(), context.newContext(context), context.getRepositoryStatus(), this.context.getExecutor(), context, this.context.getSubversionClient(), this.context, context.getDialogSupport().getCredentialsStore(), this.context.getAppServices());
         // Only the first mapped location is used, which matches the single-path selection.
         ReposLocation location = (ReposLocation)selectionModel.mapPaths(context.getCacheHolder()).get(0);
         RepoPath2 repoPath = location.getRepoPath();
         AnnotateCommand command = new AnnotateCommand(repoPath, revision, force, blameAllRevisions, logSession, context.getDialogContext());
         CommandJob job = CommandJob.create("Annotate");
         // The command is wrapped in a DelegatingCommand and run under a job named "Annotate".
         context.runCommand(new DelegatingCommand(command), job);
      }

   }
}
