package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for rearranging nodes inside a tree by drag and drop.
 */
public interface TreeMoveListener
{
	/**
	 * Returns whether the given node is movable.
	 * @param src						the node to be checked
	 * @return							true if movable, else false
	 */
	boolean isMovable(@NotNull TreeNode3 src);

	/**
	 * Returns whether the given source node can be moved relative to the given target.
	 * @param src						source node to be moved
	 * @param trg						target node
	 * @param position					position relative to the target
	 * @return							true for allow the drop, else false
	 */
	boolean canMove(@NotNull TreeNode3 src, @NotNull TreeNode3 trg, int position);

	/**
	 * Moves the given node relative to the given target node.
	 *
	 * @param src						source node to be moved
	 * @param trg						target node
	 * @param position					position relative to the target
	 */
	void move(@NotNull TreeNode3 src, @NotNull TreeNode3 trg, int position);

	/**
	 * Called when several objects are dropped into the tree at the same location.
	 * @param sources					list of source nodes
	 * @param parent					target node
	 * @param position					position relative to the target
	 */
	void moveAll(@NotNull List<Object> sources, @NotNull TreeNode3 parent, int position);

	/**
	 * Called when dragging is started.
	 */
	void onDragStart();

	/**
	 * Called when dragging has ended.
	 */
	void onDragEnd();
}
