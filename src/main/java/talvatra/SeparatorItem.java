package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A separator line between the entries of a menu model. It is stored as an entry without keys.
 */
final class SeparatorItem implements MenuEntry {

    @Override
    public String format(@NotNull final ItemFormatter formatter) {
        return "-";
    }

    @Override
    public void accept(@NotNull final MenuVisitor visitor) {
        visitor.visitSeparator();
    }

    @Override
    public void save(final SettingsStore properties) {
        // MenuModel2.read takes an entry that matches no other kind for a separator.
    }

    @Override
    public String toString() {
        return "separator";
    }
}
