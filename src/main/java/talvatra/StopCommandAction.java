package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The action for stopping running commands.
 */
public class StopCommandAction extends AbstractProgressTask {

  private final TreeLogContext commandService;
  private final Map activeProcesses;
  private final ActionContext2 parentContext;

  /**
   * Create a StopCommandAction instance.
   *
   * @param reporterDialogs the progress monitors of the running commands
   * @param commandService         the output tree context
   * @param parentContext parent context of the confirmation dialog
   */
  public StopCommandAction(@NotNull final Map reporterDialogs,
                           @NotNull final TreeLogContext commandService,
                           @NotNull final ActionContext2 parentContext) {
    super();
    this.commandService = commandService;
    this.activeProcesses = reporterDialogs;
    this.parentContext = parentContext;
    commandService.addSelectionListener(() -> updateState());
  }

  @Override
  protected void execute() {
    // Copies the map under its lock, so cancelling works on a snapshot and never holds the lock
    // while a dialog is open.
    final Map dialogsCopy;
    synchronized (activeProcesses) {
      dialogsCopy = new HashMap(activeProcesses);
    }

    // With a command selected, only that one is cancelled; if it has already finished nothing
    // happens.
    final CopyCallback selected = commandService.getProcessor();
    if (selected != null) {
      // Stop only the selected command.
      final ProgressMonitor monitor = (ProgressMonitor) dialogsCopy.get(selected);
      if (monitor != null) {
        monitor.cancel();
      }
      return;
    }

    // With zero or one command, stop without asking.
    if (dialogsCopy.size() <= 1) {
      stopAll(dialogsCopy);
    }
    else {
      // Ask the user whether all commands shall be stopped.
      final CheckboxDialog dlg = new CheckboxDialog(null, StopMessages.stopLabel(),
          "Do you really want to stop all processing commands?",
          "Select one command to stop only this command.", StopMessages.stopLabel(), false, parentContext);
      dlg.open(new StopAllConfirmation(this, dialogsCopy));
    }
  }

  @Override
  protected boolean computeEnabled() {
    if (!super.computeEnabled()) {
      return false;
    }

    // Enabled only while at least one command with a progress is running.
    synchronized (activeProcesses) {
      return activeProcesses.size() > 0;
    }
  }

  /**
   * Stops all commands.
   *
   * @param activeCommands the active command map
   */
  private void stopAll(final Map activeCommands) {
    for (CopyCallback progress : (Set<CopyCallback>) activeCommands.keySet()) {
      ((ProgressMonitor) activeCommands.get(progress)).cancel();
    }
  }

}
