/*
 * Registers clean-up as the "cleanup" command in the "Local" group. It is enabled only when at
 * least one path is selected and no path is ignored or outside the accepted directory states.
 * Executing it shows a confirmation checkbox dialog and, once confirmed, runs CleanUpOperation on
 * the selected paths through the command hub.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * Registers Clean Up command
 */
public final class CleanUpCommand implements Command {
  /**
   * Registers command
   *
   * @param commandRegistry registry
   */
  public static void register(CommandServer commandRegistry) {
    commandRegistry.registerCommand("cleanup", new CleanUpCommand(), CleanUpStrings.getTitle(), "Local");
  }

  private CleanUpCommand() {
  }

  @Override
  public CommandVisibility getVisibility(FileStateCache context) {
    if (context.getPaths().isEmpty()) {
      return CommandVisibility.DISABLED;
    } else {
      for (Path path : (List<Path>) context.getPaths()) {
        FileState state = context.getFileState(path);
        // Every path must be not ignored and in one of the accepted kinds; one failing path
        // disables the command.
        if (state.isIgnored() || !state.isInAnySet(CleanUpOperation.EXCLUDED_PROPERTIES, Collections.emptySet())) {
          return CommandVisibility.DISABLED;
        }
      }

      return CommandVisibility.ENABLED;
    }
  }

  @Override
  public void execute(FileStateCache z, CommandHub m, InitializationListener l, Project2 b, Logger2 j) {
    String action = CleanUpStrings.getActionName();
    // confirm builds the dialog through this factory. The clean-up runs only when confirm returns
    // true.
    boolean confirmed = m.confirm(context -> {
      CheckboxDialog d = new CheckboxDialog(null, action, CleanUpStrings.getQuestion(), CleanUpStrings.getNote(), CleanUpStrings.getLabel(), false, context);

      d.initialize();
      return d;
    });

    if (confirmed) {
      // The selected paths are converted through the hub's cache holder into the list that
      // CleanUpOperation walks.
      m.runCommand(new CleanUpOperation(z.forPaths(m.getCacheHolder())), CommandJob.create(action, true));
    }
  }
}
