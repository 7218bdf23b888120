/*
 * Submenu item wrapping a MenuModel2. Its label is the menu name, it is visited through
 * visitSubMenu, and it is stored as a "subMenu" child node that holds the name plus the menu's own
 * saved contents. load reads that same layout back, so writeTo followed by load gives a submenu
 * with the same name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SubMenuItem implements MenuItem {

    private final MenuModel2 menu;

    /**
     * Returns null when the "subMenu" child is missing or has no "name" entry; otherwise the model
     * is read by that name from the child.
     */
    @Nullable
    public static SubMenuItem load(SettingsStore story) {
        SettingsStore child = story.findChild("subMenu");
        if (child == null) {
            return null;
        }
        String id = child.getString("name", null);
        if (id == null) {
            return null;
        }
        MenuModel2 menuModel = MenuModel2.read(id, child);
        return new SubMenuItem(menuModel);
    }

    public SubMenuItem(MenuModel2 menu) {
        this.menu = menu;
    }

    @Override
    public String getLabel(@NotNull LabelContext ctx) {
        if (ctx == null) {
            failNullArgument(0);
        }
        // The context is only null-checked; the label is always the model's name.
        return menu.getName();
    }

    @Override
    public void accept(@NotNull MenuVisitor visitor) {
        if (visitor == null) {
            failNullArgument(1);
        }
        visitor.visitSubMenu(menu);
    }

    @Override
    public String toString() {
        return "menu " + menu.getName();
    }

    @Override
    public void writeTo(SettingsStore story) {
        SettingsStore child = story.getChild("subMenu");
        child.setString("name", menu.getName());
        menu.save(child);
    }

    public MenuModel2 getMenu() {
        return menu;
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
