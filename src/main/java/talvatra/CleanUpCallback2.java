/*
 * Copies the settings of the action's ProjectDefaults into the settings of each selected project.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

class CleanUpCallback2 extends BaseTask2 {
  final List projects;
  final CleanUpAction2 action;

  CleanUpCallback2(CleanUpAction2 action, List projects) {
    this.action = action;
    this.projects = projects;
  }

  @Override
  protected void run() {
    for (Iterator it = projects.iterator(); it.hasNext();) {
      final Node node = (Node) it.next();
      // getRequiredValue is used here, and a node whose value has no project is skipped rather
      // than failing.
      Project3 project = ((ProjectNode2) node.getRequiredValue()).getProject();
      if (project == null) {
        continue;
      }

      project.getProjectId().getSettings().copyFrom(action.settings.getSettings());
    }
  }
}
