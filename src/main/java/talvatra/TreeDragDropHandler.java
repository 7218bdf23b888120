/*
 * Decides on and carries out drag-and-drop moves and copies inside the repository browser tree.
 * Any node holding an SvnNode can be dragged. A drop is allowed only onto an SvnNode folder in the
 * same tree, with the shared tree found by walking parent links to the root. A list drop also
 * rejects non-NodeEntry items and entries whose node is the target folder. Accepted drops become
 * EntryRef lists that go to CopyMoveAction.startOperation with the target folder's path, and the
 * TreeNode3 methods cast to Node and forward.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TreeDragDropHandler implements DropTarget, DragPredicate, DropHandler {
    private final RepositoryBrowserModel context;

    @Nullable
    public static TreeDragDropHandler create(RepositoryBrowserModel model) {
        // No handler is made when the context's event queue is unavailable; callers get null.
        if (!model.getContext().getEventQueue().isAvailable()) {
            return null;
        } else {
            return new TreeDragDropHandler(model);
        }
    }

    private TreeDragDropHandler(@NotNull RepositoryBrowserModel context) {
        super();
        this.context = context;
    }

    public boolean acceptsTarget(@NotNull Node node) {
        // Any node whose value is an SvnNode qualifies, including a root.
        return asFolder(node) != null;
    }

    @Override
    public boolean allowsDrop(Table table, int i) {
        // Only index 0 accepts a drop; the table is not consulted.
        return i == 0;
    }

    @Override
    @NotNull
    public DropResult resolveDropOperation(List list, int i) {
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            // One non-NodeEntry element rejects the whole list; an empty list passes and is given
            // to DropResult.of.
            if (!(o instanceof NodeEntry)) {
                return DropResult.NONE;
            }
        }

        return DropResult.of(list);
    }

    @Override
    public DragSource getDropSource() {
        // Returns no drag source.
        return null;
    }

    public boolean canMove(@NotNull Node node, @NotNull Node target, boolean copy) {
        if (!(node.getValue() instanceof SvnNode)) {
            return false;
        } else {
            SvnNode folder = asFolder(target);
            if (folder == null) {
                return false;
            } else {
                // asFolder can't be null here, because the first check already found an SvnNode
                // value.
                SvnNode root = this.findRoot((SvnNode)Preconditions.checkNotNull(asFolder(node)));
                // Compared by identity: both nodes must share the same root object.
                return this.findRoot(folder) == root;
            }
        }
    }

    public boolean canDropOnto(@NotNull List list, @NotNull Node node, boolean copy) {
        SvnNode folder = asFolder(node);
        if (folder == null) {
            return false;
        } else {
            SvnNode root = this.findRoot(folder);
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                Object o = iterator.next();
                if (!(o instanceof NodeEntry)) {
                    return false;
                }

                NodeEntry entry = (NodeEntry)o;
                // An entry whose node is the target folder itself is refused.
                if (entry.getNode() == folder) {
                    return false;
                }

                // Entries under another root are refused.
                if (this.findRoot(entry.getNode()) != root) {
                    return false;
                }
            }

            // An empty list also reaches here and is accepted when the target is a folder.
            return true;
        }
    }

    public void moveItem(@NotNull Node node, @NotNull Node target, boolean copy, @NotNull Point point) {
        SvnNode folder = (SvnNode)Preconditions.checkNotNull(asFolder(node));
        // The dragged node's path becomes the single source, flagged true, while moveItems flags
        // its entries false.
        this.executeMove(Collections.singletonList(new EntryRef(folder.getPath(), true)), target, copy);
    }

    public void moveItems(@NotNull List list, @NotNull Node node, boolean copy, @NotNull Point point) {
        List entries = new ArrayList(list.size());
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Object o = iterator.next();
            // Callers must pass only NodeEntry items; canDropOnto checks this before a drop.
            Preconditions.check(o instanceof NodeEntry);
            NodeEntry entry = (NodeEntry)o;
            entries.add(new EntryRef(entry.getPath(), false));
        }

        this.executeMove(entries, node, copy);
    }

    private void executeMove(List list, Node node, boolean copy) {
        // A move passes true for both boolean flags and a copy passes false; the destination is
        // the target node's SvnNode path, which must exist.
        CopyMoveAction.startOperation(list, ((SvnNode)Preconditions.checkNotNull(asFolder(node))).getPath(), !copy, !copy, this.context.getContext().getStatusModel(), this.context);
    }

    private SvnNode findRoot(SvnNode folder) {
        SvnNode parent = folder.getParent();
        // Recurses up the parent chain: for c under b under a, findRoot(c) calls findRoot(b), then
        // findRoot(a), and returns a because a has no parent, so the recursion depth equals the
        // node's depth.
        return parent == null ? folder : this.findRoot(parent);
    }

    @Nullable
    private static SvnNode asFolder(Node node) {
        Object o = node.getValue();
        return !(o instanceof SvnNode) ? null : (SvnNode)o;
    }

    @Override
    public boolean canBeDragged(@NotNull TreeNode3 node) {
        return this.acceptsTarget((Node)node);
    }

    @Override
    public void dropList(@NotNull List list, @NotNull TreeNode3 node, boolean copy, @NotNull Point point) {
        this.moveItems(list, (Node)node, copy, point);
    }

    @Override
    public void drop(@NotNull TreeNode3 node, @NotNull TreeNode3 target, boolean copy, @NotNull Point point) {
        this.moveItem((Node)node, (Node)target, copy, point);
    }

    @Override
    public boolean canDropList(@NotNull List list, @NotNull TreeNode3 node, boolean copy) {
        return this.canDropOnto(list, (Node)node, copy);
    }

    @Override
    public boolean canDrop(@NotNull TreeNode3 node, @NotNull TreeNode3 target, boolean copy) {
        return this.canMove((Node)node, (Node)target, copy);
    }
}
