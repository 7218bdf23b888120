/*
 * OK task for a status selection: collects the selected entries into a new list and hands them,
 * with the current node as anchor, to PatchDispatcher.runPatchJob.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class PatchFromListJob extends BaseTask2
{
	final NodeSelection itemList;
	final CreatePatchDialog dialog;
	final SelectionModel context;
	final PatchDispatcher owner;

	PatchFromListJob(PatchDispatcher owner, NodeSelection itemList, CreatePatchDialog dialog, SelectionModel context)
	{
		this.owner = owner;
		this.itemList = itemList;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	protected void run()
	{
		List statusList = this.itemList.getSelectedEntry().collect(new ArrayList<>());
		owner.runPatchJob(this.dialog, statusList, this.context.getCurrentNode(false), owner.rootProvider);
	}
}
