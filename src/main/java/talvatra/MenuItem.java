package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One item of a menu model: it is labelled through a LabelContext, visited by a MenuVisitor and
 * written to a SettingsStore.
 */
interface MenuItem {

    /**
     * Single shared instance; MenuItemWrapper recognises it by identity, not by type.
     */
    MenuItem PLACEHOLDER = new PlaceholderMenuItem();

    @Nullable
    String getLabel(@NotNull LabelContext controller);

    void accept(@NotNull MenuVisitor visitor);

    void writeTo(SettingsStore story);
}
