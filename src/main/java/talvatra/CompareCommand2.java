/*
 * Adds a "compare" shell command that opens a comparison for a selection of modified files.
 * getVisibility decides between hidden, disabled and enabled from the cached state of each
 * selected path. execute maps the selection to repository locations and keeps only the file ones.
 * It then hands them, together with the stored repository context, to
 * FileComparison.startComparison on the application thread.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CompareCommand2 implements Command {

 public static void register(CommandServer registry, RepositoryContext2 rc) {
  registry.registerCommand("compare", new CompareCommand2(rc),
   "Compare",
   "Query");
 }

 /**
  * Kept from register and used only at execute time, for its working copy and executor.
  */
 private final RepositoryContext2 svnContext;

 private CompareCommand2(RepositoryContext2 svnContext) {
  this.svnContext = svnContext;
 }

 /**
  * Hidden when nothing is selected or any path is not a modified file (the shell knows a file by
  * its status, which has no separate property change); disabled for non-files.
  */
 @Override
 public CommandVisibility getVisibility(FileStateCache cache) {
  if (cache.getPaths().isEmpty()) {
   return CommandVisibility.HIDDEN;
  }
  if (!cache.isFilesOnly()) {
   return CommandVisibility.DISABLED;
  }
  boolean allSame = true;
  for (Path path : (List<Path>) cache.getPaths()) {
   FileState state = cache.getFileState(path);
   // One path outside the MODIFIED set hides the whole command, even if every other path
   // qualifies.
   if (!state.isInAnySet(Collections.emptySet(), CollectionUtils.setOf(CollectionUtils.MODIFIED))) {
    return CommandVisibility.HIDDEN;
   }
   // allSame stays true only while every path also passes the singleton MODIFIED check; a single
   // failure disables the command rather than hiding it.
   allSame &= state.isInAnySet(Collections.emptySet(), Collections.singleton(CollectionUtils.MODIFIED));
  }
  return allSame ? CommandVisibility.ENABLED : CommandVisibility.DISABLED;
 }

 @Override
 public void execute(FileStateCache cache, CommandHub hub, InitializationListener listener,
                     Project2 project,
                     Logger2 logger
 ) {
  List<RepoPath2> modifications = new ArrayList<>();
  // Locations are resolved against the hub's cache holder, and directories and other non-file
  // nodes are dropped.
  for (ReposLocation node : (List<ReposLocation>) cache.mapPaths(hub.getCacheHolder())) {
   if (node.isFile()) {
    modifications.add(node.getRepoPath());
   }
  }

  // The list is complete before the deferred task runs; an empty list is still passed on.
  ApplicationContext.runLater(() -> {
   // activeSide is true, and Runnables.EMPTY means nothing extra runs after a save.
   FileComparison.startComparison(modifications, true, hub.getListener(),
    Runnables.EMPTY,
    hub.getBrowser(), hub,
    hub.getDialogContext(),
    hub.getRepositoryStatus(),
    svnContext.getWorkingCopy(),
    svnContext.getExecutor());
  });
 }
}
