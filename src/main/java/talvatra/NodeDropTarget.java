/*
 * Drop target that accepts either a single tree node or a list as the dragged source and delegates
 * both the decision and the drop to a DropHandler. A single node is refused before the handler is
 * asked when it would land on itself, on its parent or on one of its descendants, while a list
 * goes straight to the handler.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

public final class NodeDropTarget extends DropTargetBase
{
	private final DropHandler		handler;

	
	public static void attach(@NotNull SelectableTree view, @NotNull DropHandler H)
	{
		NodeDropTarget t			= new NodeDropTarget(view, H);
		t.install();
	}
	
	
	private NodeDropTarget(@NotNull SelectableTree view, @NotNull DropHandler H)
	{
		super(view);
		
		handler					= H;
	}
	
	
	@Override
	protected boolean canDrop(TreeNode3 target, Object source, boolean allowChild, DropTargetEvent ev)
	{
		if (!(source instanceof TreeNode3) && !(source instanceof List<?>))
			return false;

		if (source instanceof List<?>)
		{
			List<Object>		selection	= (List<Object>)source;

			return handler.canDropList(selection, target, allowChild);
		}
		else
		{
			// For a path A→B→C, dragging A onto C fails the ancestor test and dragging C onto B
			// fails the parent test.
			TreeNode3			src			= (TreeNode3)source;
			
			// Dropping a parent on a child is not possible.
			if (target.getAncestors().contains(src))
				return false;
			
			// Dropping on self is not possible.
			if (target == src)
				return false;
			
			// Dropping a node onto its parent is not possible.
			if (target.equals(src.getParent()))
				return false;

			return handler.canDrop(src, target, allowChild);
		}
	}
	
	
	@Override
	protected void performDrop(TreeNode3 node, Object source, Point location, boolean allowChild, DropTargetEvent ev)
	{
		// Any source that is not a TreeNode3 is handled as a list, matching the two kinds canDrop
		// accepts.
		if (source instanceof TreeNode3)
			handler.drop((TreeNode3)source, node, allowChild, location);
		else
			handler.dropList((List<Object>)source, node, allowChild, location);
	}
}
