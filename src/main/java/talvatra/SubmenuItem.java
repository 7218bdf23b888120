package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A submenu entry of a menu model; it is stored as its name under "submenu" and its entries in
 * the child section "menu".
 */
final class SubmenuItem implements MenuEntry {

    /**
     * Returns null when the properties hold no "submenu" key, so MenuModel2.read can try the other
     * entry types.
     */
    @Nullable
    public static SubmenuItem read(final SettingsStore properties) {
        final String name = properties.getString("submenu", null);
        if (name == null) {
            return null;
        }
        return new SubmenuItem(MenuModel2.read(name, properties.getChild("menu")));
    }

    @NotNull
    private final MenuModel2 submenu;

    SubmenuItem(@NotNull final MenuModel2 submenu) {
        this.submenu = submenu;
    }

    @NotNull
    public MenuModel2 getSubmenu() {
        return submenu;
    }

    @Override
    public String format(@NotNull final ItemFormatter formatter) {
        return submenu.getName();
    }

    @Override
    public void accept(@NotNull final MenuVisitor visitor) {
        visitor.visitSubMenu(submenu);
    }

    @Override
    public void save(final SettingsStore properties) {
        properties.setString("submenu", submenu.getName());
        submenu.save(properties.getChild("menu"));
    }

    @Override
    public String toString() {
        return "submenu " + submenu;
    }
}
