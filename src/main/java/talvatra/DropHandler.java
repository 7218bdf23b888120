/*
 * Callbacks a tree drop target uses to approve and then perform a drop of one node or of a list
 * onto a target node, with allowChild and the drop location passed through.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

public interface DropHandler {
    boolean canDrop(@NotNull final TreeNode3 source, @NotNull final TreeNode3 target, final boolean allowChild);
    
    boolean canDropList(@NotNull final List<Object> sources, @NotNull final TreeNode3 target, final boolean allowChild);
    
    void drop(@NotNull final TreeNode3 source, @NotNull final TreeNode3 target, final boolean allowChild, @NotNull final Point location);
    
    void dropList(@NotNull final List<Object> sources, @NotNull final TreeNode3 target, final boolean allowChild, @NotNull final Point location);
}
