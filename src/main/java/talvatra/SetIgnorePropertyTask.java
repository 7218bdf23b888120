/*
 * Writes the patterns edited in IgnorePatternsDialog back as the svn:ignore property of one path.
 * run joins the dialog's lines into one value and uses the depth chosen in the dialog. It then
 * executes a SetPropertyOperation through the owning editor's host.
 */
package talvatra;

import java.util.Collections;

class SetIgnorePropertyTask extends BaseTask2 {

  final IgnorePropertyEditor owner;
  final IgnorePatternsDialog operation;
  final RepoPath2 target;


  SetIgnorePropertyTask(IgnorePropertyEditor owner, IgnorePatternsDialog dlg, RepoPath2 path) {
    this.owner = owner;
    this.operation = dlg;
    this.target = path;
  }

  @Override
  protected void run() {
    LineList lines = operation.getPatterns();
    Depth3 depth = operation.getDepth();
    // Collections.singleton limits the change to this one target path, at the depth the user
    // picked.
    SetPropertyOperation op = new SetPropertyOperation(Collections.singleton(target), "svn:ignore", lines.getText(), depth, true, false, owner.selection.getSource());
    CommandPerformer.execute(owner.selection, op, CommandJob.create("Set Property"));
  }
}
