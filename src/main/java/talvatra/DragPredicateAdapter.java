/*
 * Adapts a yes-or-no drag predicate to a DragDataSelector: a draggable node is itself the drag
 * data, and any other node yields null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DragPredicateAdapter implements DragDataSelector {
    final DragPredicate p;
    
    DragPredicateAdapter(final DragPredicate p) {
        this.p = p;
    }
    
    @Nullable
    public Object selectIfDraggable(@NotNull final TreeNode3 node) {
        return this.p.canBeDragged(node) ? node : null;
    }
    
    @Override
    @Nullable
    public Object select(@NotNull final Object node) {
        return this.selectIfDraggable((TreeNode3)node);
    }
}
