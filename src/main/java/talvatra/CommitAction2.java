/*
 * Registers and runs the commit command: the constructor picks, by edition availability, which
 * file states count as accepted or ignored; getVisibility checks the selection against them to
 * hide, disable or enable the command; execute opens the commit dialog on a later UI turn.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CommitAction2 implements Command {
  private final RepositoryContext2 context;
  private final Edition repository;
  private final Set acceptedNames;
  private final Set ignoredNames;


  /**
   * Adds one shared instance under the id "commit" with a localized title.
   */
  public static void register(CommandServer registry, final RepositoryContext2 context) {
    registry.registerCommand("commit", new CommitAction2(context),
                 Strings.localize("Commit"),
                 "Main");
  }


  private CommitAction2(RepositoryContext2 context) {
    this.repository = new LicensedEdition(context.getLicenseStore());
    this.context = context;
    acceptedNames = CommitAction3.selectProps(repository.isAvailable());
    // Files are in the shell's states by their status (directories by their node kind); the edition
    // with the extended sets commits missing and unversioned files too.
    ignoredNames = repository.isAvailable() ? CollectionUtils.union(CollectionUtils.COMMITTABLE, CollectionUtils.setOf(CollectionUtils.MISSING, CollectionUtils.UNVERSIONED)) : CollectionUtils.COMMITTABLE;
  }


  @Override
  public CommandVisibility getVisibility(FileStateCache states) {
    if (states.getPaths().isEmpty()) {
      // nothing selected
      return CommandVisibility.HIDDEN;
    }

    boolean allInAcceptedBlocks = true;
    boolean hasAffectedFiles = false;
    for (Path path : (List<Path>) states.getPaths()) {
      FileState fileState = states.getFileState(path);

      if (fileState.isInAnySet(acceptedNames, ignoredNames)) {
        hasAffectedFiles = true;
        // A matched path keeps the command enabled only if it has a local status or matches the
        // ignored names widened by EXTRA_NAMES; one such failure disables the command.
        allInAcceptedBlocks &= (fileState.hasLocalStatus() || fileState.isInAnySet(Collections.emptySet(), CollectionUtils.union(ignoredNames, CollectionUtils.EXTRA_NAMES)));
      } else {
        Path parent = path.getParent();
        // An unmatched path is tolerated only when its parent matches; a root path or an unmatched
        // parent hides the command at once.
        if (parent == null || !states.getFileState(parent).isInAnySet(acceptedNames, ignoredNames))
          return CommandVisibility.HIDDEN;
      }
    }

    // Hidden when no selected path matched, even if every path passed the parent check.
    if (!hasAffectedFiles) {
      return CommandVisibility.HIDDEN;
    } else {
      return allInAcceptedBlocks ? CommandVisibility.ENABLED : CommandVisibility.DISABLED;
    }
  }


  @Override
  public void execute(final FileStateCache states, final CommandHub commandHub, InitializationListener listener, Project2 project, Logger2 logger) {
    // Read now, before the deferred task, so the dialog gets the selection's items as they were
    // when the command ran.
    final List items = states.forPaths(commandHub.getCacheHolder());
    final ActionContext2 actionContext = commandHub.getDialogContext();
    ApplicationContext.runLater(() -> {
      boolean recursive = !states.isFilesOnly();
      CommitOperation.createForRepository(commandHub.getCacheHolder(), recursive, items, project, repository, createRunner(commandHub), commandHub.getBrowser(), commandHub.getBranches(), commandHub.getDialogSupport(), context.getWorkingCopy(), commandHub.getRepositoryStatus(), actionContext).open(DialogCallback.DEFAULT);
    });
  }


  private static CommandRunner2 createRunner(final CommandHub commandHub) {
    // Adapts the hub to CommandRunner2 by forwarding each input and handler to runCommand.
    return (input, handler) -> commandHub.runCommand(input, handler);
  }
}
