/*
 * Task that, when run, wraps the item list's items as nodes in an UndoCaseChangeAction and
 * executes it in the view's context under FixStrings' label.
 */
package talvatra;

class OpenPropertyDialog extends BaseTask2 {
	final ItemList node;
	final FixView owner;


	OpenPropertyDialog(FixView owner, ItemList node) {
		super();
		this.owner = owner;
		this.node = node;
	}


	@Override
	protected void run() {
		UndoCaseChangeAction action = new UndoCaseChangeAction(NodeFactory.createNodes(node.getItems(), false, true));
		CommandPerformer.execute(owner.context, action, CommandJob.create(FixStrings.getLabel()));
	}
}
