/*
 * OK task for a node selection: passes the selected items and the current node to
 * PatchDispatcher.runPatchJob, which builds the multi-target patch.
 */
package talvatra;

class SinglePatchJob extends BaseTask2
{
	final CreatePatchDialog dialog;
	final ItemList node;
	final SelectionModel context;
	final PatchDispatcher owner;

	SinglePatchJob(PatchDispatcher owner, CreatePatchDialog dialog, ItemList node, SelectionModel context)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.node = node;
		this.context = context;
	}

	@Override
	protected void run()
	{
		owner.runPatchJob(this.dialog, node.getItems(), this.context.getCurrentNode(false), owner.rootProvider);
	}
}
