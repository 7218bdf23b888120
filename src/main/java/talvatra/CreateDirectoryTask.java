/*
 * Reads the parsed path and the addition flag from the confirmed dialog and executes a
 * CreateDirectoryOperation based at the single selected node, under the title that
 * CreateDirectoryAction3 supplies.
 */
package talvatra;

class CreateDirectoryTask extends BaseTask2 {

  final CreateDirectoryAction3 owner;
  final CreateDirectoryDialog2 dlg;
  final SelectionSet selection;


  CreateDirectoryTask(CreateDirectoryAction3 owner, CreateDirectoryDialog2 dlg, SelectionSet selection) {
    this.owner = owner;
    this.dlg = dlg;
    this.selection = selection;
  }

  @Override
  protected void run() {
    FileKey relPathName = dlg.getDirectory();
    boolean addToRepository = dlg.shouldAddToWorkingCopy();
    // acceptsSelection only enabled the action when single() returned a node.
    DirectoryNode baseItem = selection.single();
    // relPathName comes from the parse in onOk, which never yields the root, matching the
    // operation constructor's precondition.
    CommandPerformer.execute(owner.rootProvider, new CreateDirectoryOperation(baseItem.getRepoPath(), relPathName, addToRepository), CreateDirectoryAction3.createDialogTitle());
  }
}
