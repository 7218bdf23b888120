package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the menu editor's tree: an entry of the edited menu, or the placeholder that ends each
 * level so items can be inserted at its end.
 */
final class ItemNode extends TreeNode3 {

    @NotNull
    private final MenuEntry menuNode;

    /**
     * The node shows itself, so code holding the tree's nodes gets the ItemNode from getElement.
     */
    ItemNode(@NotNull MenuEntry menuNode) {
        this.menuNode = menuNode;
        setElement(this);
    }

    @NotNull
    public MenuEntry getMenuNode() {
        return menuNode;
    }

    public boolean isPlaceholder() {
        return menuNode == MenuEntry.EMPTY;
    }

    public boolean isSubmenu() {
        return menuNode instanceof SubmenuItem;
    }

    public boolean isAction() {
        return menuNode instanceof ActionItem;
    }

    public boolean isSeparator() {
        return menuNode instanceof SeparatorItem;
    }

    /**
     * The action of an action row, else null.
     */
    @Nullable
    public ActionId getActionKey() {
        return menuNode instanceof ActionItem ? ((ActionItem) menuNode).getAction() : null;
    }

    public void addChild(@NotNull ItemNode child) {
        addNode(child);
    }

    public void insertChild(int index, @NotNull ItemNode child) {
        insertNode(index, child);
    }

    public void removeChild(@NotNull ItemNode child) {
        removeNode(child);
    }
}
