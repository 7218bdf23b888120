/*
 * Adds checkout as the "checkout" command in the "Main" group. The command is hidden unless the
 * file state cache yields a single path, and it is disabled when that path has any status.
 * Executing it opens a CheckoutJob dialog for that path and passes the returned job this command's
 * project manager.
 */
package talvatra;

import java.nio.file.Path;

public final class CheckoutCommand implements Command {

  /**
   * Registers command
   *
   * @param commandRegistry command registry
   * @param context         application context
   */
  public static void register(CommandServer commandRegistry, RepositoryContext2 context) {
    commandRegistry.registerCommand("checkout", new CheckoutCommand(context.getStateStore()), CheckOutMessages.getActionTitle(), "Main");
  }

  /**
   * Project manager taken from the context's state store at registration. It is passed to the job
   * so that a project can be created after checkout.
   */
  private final ProjectManager context;

  private CheckoutCommand(ProjectManager context) {
    this.context = context;
  }

  @Override
  public CommandVisibility getVisibility(FileStateCache z) {
    Path path = z.getSinglePath();
    if (path == null) {
      return CommandVisibility.HIDDEN;
    } else {
      return z.getFileState(path).hasAnyStatus() ? CommandVisibility.DISABLED : CommandVisibility.ENABLED;
    }
  }

  @Override
  public void execute(FileStateCache z, CommandHub m, InitializationListener l, Project2 b, Logger2 j) {
    Path path = z.getSinglePath();

    CheckoutJob wl = (CheckoutJob) m.openDialog(actionContext -> new CheckoutJob(
            null, false, this.context.getProjectTree(), path, m.getBrowser(), m.getProgress(), m.getDialogSupport(), actionContext));
    // A null result from openDialog means no checkout runs.
    if (wl != null) {
      wl.performWithProvider(m, context);
    }
  }
}
