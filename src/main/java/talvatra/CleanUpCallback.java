/*
 * Dialog callback that runs CleanUpOperation on the repo path of the selection's single node, in
 * the owning action's host and with the shared "Clean Up" job info.
 */
package talvatra;

import java.util.Collections;

class CleanUpCallback extends BaseTask2 {
  final SelectionSet result;
  final CleanUpAction owner;

  CleanUpCallback(CleanUpAction action, SelectionSet selectionSet) {
    this.owner = action;
    this.result = selectionSet;
  }

  @Override
  protected void run() {
    DirectoryNode t = this.result.single();

    CommandPerformer.execute(owner.context, new CleanUpOperation(Collections.singletonList(t.getRepoPath())), CleanUpOperation.getInfo());
  }
}
