package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An entry in the dynamic project menu allowing to open a project or to switch to it.
 */
final class ProjectSwitchItem extends AbstractProgressTask {
  /**
   * The item shows a radio mark when the project is open in this window, and a trailing » when it
   * is open in another window.
   */
  private final Project2 project;
  private final ProjectOpener opener;

  ProjectSwitchItem(@NotNull Project2 project, ProjectOpener opener) {
    this.project = project;
    this.opener = opener;

    if (opener.isOpen(project)) {
      final boolean current = opener.isOpenInCurrentWindow(project);

      String label = project.getName();
      // add a visual hint that the project is open in another window
      if (!current) label += "\t\u00bb";

      setName(label);
      setDescription("Switch to the open project '" + project.getName() + "'.");

      if (current) {
        setSelectable(true);
        setSelected(true);
      }
    }
    else {
      setName(project.getName());
      setDescription("Open the project '" + project.getName() + "' (" + project.getRootPath() + ").");
    }

    updateState();
  }

  @Override
  protected boolean computeEnabled() {
    // The project in the current window cannot be chosen again; other open projects stay enabled
    // so the item switches to them.
    return super.computeEnabled() && !opener.isOpenInCurrentWindow(project);
  }

  @Override
  protected void execute() {
    // Nothing has to run after opening from the menu, so a no-op callback is passed.
    opener.open(project, Runnables.EMPTY);
  }
}
