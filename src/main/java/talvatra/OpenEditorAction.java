/*
 * Task passed to the merge-info dialog that writes the dialog's saved text to svn:mergeinfo on the
 * one target. It runs as a "Set Property" job for the owner's host.
 */
package talvatra;

import java.util.Collections;

class OpenEditorAction extends BaseTask2 {

  final MergeInfoEditDialog dialog;
  final RepoPath2 target;
  final MergeInfoPropertyEdit owner;

  OpenEditorAction(MergeInfoPropertyEdit owner, MergeInfoEditDialog dialog, RepoPath2 target) {

    this.owner = owner;
    this.dialog = dialog;
    this.target = target;
  }

  @Override
  protected void run() {
    // Null when OK was not pressed; PropertyValueAction receives it unchanged.
    final String text = dialog.getMergeInfo();

    final CommandExecutor operation = new PropertyValueAction(
        Collections.singleton(target), "svn:mergeinfo", text, false
    );

    final CommandJob job = CommandJob.create("Set Property");

    CommandPerformer.execute(owner.host, operation, job);
  }
}
