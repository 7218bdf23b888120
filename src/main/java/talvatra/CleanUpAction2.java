/*
 * Tree action that resets the settings of selected projects that are not open, copying them from
 * the ProjectDefaults held in settings after a confirmation dialog. canRun gates the action
 * through isCleanable. execute opens the dialog with a CleanUpCallback2, which does the copying.
 * settings is package-visible so that callback can read it.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CleanUpAction2 extends BaseTask {
  private final ProjectManagerDialog projectManager;
  private final ActionContext2 context;
  final ProjectDefaults settings;
  private final MenuModel client;

  public CleanUpAction2(@NotNull SelectionContext ctx, @NotNull ProjectManagerDialog projectManager, @NotNull ProjectDefaults settings, @NotNull MenuModel client, @NotNull ActionContext2 context) {
    super(ctx);
    this.projectManager = projectManager;
    this.settings = settings;
    this.client = client;
    this.context = context;

    setName(ProjectDialogTexts.getLocalizedResetLabel());
    updateState();
  }

  /**
   * The result is true only when every selected node holds a ProjectNode2 with a project that the
   * dialog reports as not open. An empty selection, a null value or a node without a project gives
   * false.
   */
  protected boolean isCleanable(@NotNull SelectionContext ctx) {
    List<Node> toDelete = ctx.getSelectedNodes();
    if (toDelete.isEmpty()) {
      // must select at least one item
      return false;
    }

    for (Iterator<Node> iterator = toDelete.iterator(); iterator.hasNext();) {
      Node checked = iterator.next();
      // The cast throws ClassCastException for a value that is not a ProjectNode2; only null is
      // handled.
      ProjectNode2 projectNode = (ProjectNode2) checked.getValue();

      if (projectNode == null) {
        return false;
      }

      // only projects which are not open
      Project3 deletableProject = projectNode.getProject();
      if (deletableProject == null) return false;

      // A single open project in the selection disables the whole action.
      if (!projectManager.isNotOpen(deletableProject.getProjectId())) {
        return false;
      }
    }

    return true;
  }

  /**
   * The confirmation text is given the selection size, so the count it shows matches the nodes the
   * callback will reset.
   */
  protected void executeCleanUp(@NotNull SelectionContext ctx) {
    List selection = ctx.getSelectedNodes();
    CheckboxDialog dlg = new CheckboxDialog(
        null,
        ProjectDialogTexts.getResetToDefaultsLabel(),
        ProjectDialogTexts.getResetConfirmation(selection.size()),
        ProjectDialogTexts.getResetScopeNote(client),
        ProjectDialogTexts.getResetLabel(),
        false,
        context
    );
    // The reset is left to CleanUpCallback2, which receives this action, for its settings, and the
    // selection captured here.
    dlg.open(new CleanUpCallback2(this, selection));
  }

  @Override
  protected void execute(@NotNull Object ctx) {
    // BaseTask passes an untyped context; this action is built on a SelectionContext, so the cast
    // holds.
    executeCleanUp((SelectionContext) ctx);
  }

  @Override
  protected boolean canRun(@NotNull Object ctx) {
    return isCleanable((SelectionContext) ctx);
  }
}
