package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Drag-and-drop rules for the menu editor's tree: an entry is moved within the edited menu, and
 * entries from the list of available items are inserted into it. The placeholder that ends each
 * level cannot be moved and stays last; a drop onto a submenu puts the entries at its end.
 */
final class MenuTreeDropHandler implements TreeMoveListener {
    @NotNull
    private final MenuEditor editor;

    MenuTreeDropHandler(@NotNull MenuEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean isMovable(@NotNull TreeNode3 src) {
        return !((ItemNode) src).isPlaceholder();
    }

    /**
     * A negative position means before the target, positive after it, zero onto it. Only a submenu
     * takes a drop onto it, nothing goes after a placeholder, and no entry goes into its own
     * subtree.
     */
    @Override
    public boolean canMove(@NotNull TreeNode3 src, @NotNull TreeNode3 trg, int position) {
        for (TreeNode3 node = trg; node != null; node = node.getParent()) {
            if (node == src) {
                return false;
            }
        }

        final ItemNode target = (ItemNode) trg;
        if (position == 0) {
            return target.isSubmenu();
        }
        return position < 0 || !target.isPlaceholder();
    }

    @Override
    public void move(@NotNull TreeNode3 src, @NotNull TreeNode3 trg, int position) {
        final ItemNode node = (ItemNode) src;
        // Taken out first, so the target's index is that of the level without the moved entry.
        ((ItemNode) node.getParent()).removeChild(node);
        insert(node, (ItemNode) trg, position);
        editor.menuTree.select(node);
        editor.menuTree.reveal(node);
    }

    /**
     * The entries leave the list of available items and go into the menu in their order. Onto an
     * entry that is no submenu, and after a placeholder, they go before it.
     */
    @Override
    public void moveAll(@NotNull List<Object> sources, @NotNull TreeNode3 parent, int position) {
        final ItemNode target = (ItemNode) parent;
        final int where = position == 0 && !target.isSubmenu() || position > 0 && target.isPlaceholder() ? -1 : position;

        final RealmSet available = editor.availableView.getItems();
        available.getTransaction().beginTransaction();
        try {
            ItemNode previous = null;
            for (Object source : sources) {
                final MenuEntry entry = (MenuEntry) source;
                available.remove(entry);
                final ItemNode node = new ItemNode(entry);
                if (previous == null) {
                    insert(node, target, where);
                } else {
                    insert(node, previous, 1);
                }
                previous = node;
            }
        } finally {
            available.getTransaction().commitTransaction();
        }
    }

    @Override
    public void onDragStart() {
        // Each level always shows its placeholder, so a drag needs no extra rows.
    }

    @Override
    public void onDragEnd() {
        // Nothing was added for the drag, so nothing is taken away.
    }

    /**
     * Puts the node before or after the target, or onto a submenu at its end, before its
     * placeholder.
     */
    private static void insert(@NotNull ItemNode node, @NotNull ItemNode target, int position) {
        if (position == 0) {
            target.insertChild(target.getChildCount() - 1, node);
        } else {
            final ItemNode parent = (ItemNode) target.getParent();
            final int index = parent.indexOf(target);
            parent.insertChild(position < 0 ? index : index + 1, node);
        }
    }
}
