package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of a menu model: an action, a submenu, a separator or a placeholder id. It is shown
 * through an ItemFormatter, visited by a MenuVisitor and stored in the menu's settings.
 */
interface MenuEntry {
    /**
     * The placeholder that ends each level of an edited menu; it shows as an empty row and is
     * neither visited nor stored.
     */
    MenuEntry EMPTY = new MenuEntry() {
        @Override
        public String format(@NotNull ItemFormatter formatter) {
            return "";
        }

        @Override
        public void accept(@NotNull MenuVisitor visitor) {
        }

        @Override
        public void save(SettingsStore properties) {
        }
    };

    String format(@NotNull ItemFormatter formatter);

    void accept(@NotNull MenuVisitor visitor);

    void save(SettingsStore properties);
}
