package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the actions a menu already holds, also those in its submenus, out of the list of
 * available items.
 */
final class MenuItemsVisitor extends MenuVisitor {

    @NotNull
    private final MenuEditor editor;
    @NotNull
    private final List available;

    MenuItemsVisitor(@NotNull MenuEditor editor, @NotNull List available) {
        this.editor = editor;
        this.available = available;
    }

    @Override
    protected void visitAction(@NotNull ActionId action) {
        available.remove(editor.itemsByKey.get(action));
    }

    @Override
    protected void visitSubMenu(@NotNull MenuModel2 menu) {
        menu.accept(this);
    }
}
