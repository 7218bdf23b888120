/*
 * Forwards a CopyableTreeView's mouse-down and mouse-up events on nodes to its text renderer, and
 * resets that renderer when the tree refreshes; item population needs no extra work.
 */
package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

class TreeViewListener implements TreeViewCallbacks
{
	final CopyableTreeView view;

	TreeViewListener(CopyableTreeView view)
	{
		this.view					= view;
	}


	@Override
	public void onItemPopulate(@NotNull TreeNode3 node, @NotNull TreeItem item)
	{
	}


	@Override
	public void onNodeSelect(@NotNull TreeNode3 node, Event ev)
	{
		view.layout.handleMouseDown(ev, node);
	}


	@Override
	public void onNodeMouseUp(@NotNull TreeNode3 node, Event ev)
	{
		view.layout.handleMouseUp(ev, node);
	}


	@Override
	public void onRefresh(@NotNull SelectableTree tree) {
		view.layout.reset();
	}
}
