/*
 * Provides the "ignore" command for selected local paths. getVisibility enables it only when every
 * path is in the ignorable kinds and statuses of IgnoreOperation. execute asks for confirmation,
 * and for file-only selections also asks for a pattern, then runs an IgnoreOperation through the
 * command hub. In both branches the user is warned when a selected path's parent directory is not
 * versioned.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

public final class IgnoreCommandHandler implements Command {

  private final MenuModel svnClient;


  public static void register(CommandServer registry, RepositoryContext2 repositoryContext) {
    registry.registerCommand("ignore", new IgnoreCommandHandler(repositoryContext), Strings.localize("Ignore"), "Local");
  }

  private IgnoreCommandHandler(RepositoryContext2 ctx) {
    svnClient = ctx.getFileSystem().getWorkingCopyService().getActions();
  }

  @Override
  public CommandVisibility getVisibility(FileStateCache handler) {
    List<Path> paths = handler.getPaths();
    // An empty selection disables the command, and so does any single path outside the two sets.
    if (paths.isEmpty()) {
      return CommandVisibility.DISABLED;
    }
    for (Path next : paths) {
      if (!handler.getFileState(next).isInAnySet(IgnoreOperation.ignoredKinds, IgnoreOperation.ignoredStatuses)) {
        return CommandVisibility.DISABLED;
      }
    }
    return CommandVisibility.ENABLED;
  }

  @Override
  public void execute(FileStateCache handler, CommandHub options, InitializationListener listener, Project2 root, Logger2 prefs) {
    List<Path> paths = (List<Path>) handler.getPaths();
    IgnoreOperation op;
    // Files get a pattern dialog prefilled from IgnoreAction2.buildIgnorePattern; other selections
    // are ignored with a null pattern.
    if (handler.isFilesOnly()) {
      boolean hasParent = hasUnversionedParent(handler);
      // With an unversioned parent the user must confirm first; declining ends the command without
      // running anything.
      if (hasParent && !options.confirm(window -> {
        CheckboxDialog confirm = new CheckboxDialog(null, IgnoreMessages.getIgnoreText(), IgnoreMessages.getAddParentsQuestion(),
          IgnoreMessages.getUnversionedParentMessage(), IgnoreMessages.getIgnoreButton(), false, window);
        confirm.initialize();
        return confirm;
      })) {
        return;
      }
      IgnoreFileDialog dlg = (IgnoreFileDialog)options.openDialog(window -> new IgnoreFileDialog(IgnoreAction2.buildIgnorePattern(paths), window));
      // Without a dialog result the command stops before any operation is built.
      if (dlg == null) {
        return;
      }
      op = new IgnoreOperation(paths, dlg.getPattern());
    }
    else {
      boolean multiple = paths.size() > 1;
      boolean hasParent = hasUnversionedParent(handler);
      String hint;
      // The hint warns about unversioned parents when there are any; otherwise it shows the SVN
      // ignore hint for the working-copy client.
      if (hasParent) {
        hint = IgnoreMessages.getParentWarning(multiple);
      }
      else {
        hint = IgnoreMessages.getSvnIgnoreHint(svnClient);
      }
      if (!options.confirm(confirm -> {
        CheckboxDialog check = new CheckboxDialog(null, IgnoreMessages.getIgnoreText(), IgnoreMessages.getIgnoreConfirmation(multiple), hint, IgnoreMessages.getIgnoreButton(),
          false, confirm);
        check.initialize();
        return check;
      })) {
        return;
      }
      op = new IgnoreOperation(paths, null);
    }
    options.runCommand(op, CommandJob.create("Ignore", true));
  }

  private static boolean hasUnversionedParent(FileStateCache handler) {
    for (Path next : (List<Path>) handler.getPaths()) {
      // checkNotNull makes a path with no parent fail, so each selected path must lie inside some
      // directory.
      if (!handler.getFileState(Preconditions.checkNotNull(next.getParent())).isVersioned()) {
        return true;
      }
    }
    return false;
  }
}
