/*
 * OK task for a single property selection: builds a SinglePatchPerformer from the one directory
 * node and the dialog's depth, path and options, then runs it on the dispatcher's root.
 */
package talvatra;

class PatchFromNodeJob extends BaseTask2
{
	final SelectionSet item;
	final CreatePatchDialog dialog;
	final PatchDispatcher owner;

	PatchFromNodeJob(PatchDispatcher owner, SelectionSet item, CreatePatchDialog dialog)
	{
		this.owner = owner;
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	protected void run()
	{
		DirectoryNode node = this.item.single();
		SinglePatchPerformer performer = new SinglePatchPerformer(node.getRepoPath(), this.dialog.getDepth(), this.dialog.getOutputPath(),
				this.dialog.getDiffOptions());
		SimpleCommandRunner.execute(owner.rootProvider, performer);
	}
}
