package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Where the menus of a window are built: it keeps the labels of the actions the menus hold, so
 * each action shows one label wherever it appears.
 */
public interface MenuBuildContext {

    /**
     * Registers the label of the action and returns its entry, for setting icon and texts.
     */
    @NotNull
    MenuNode addAction(@NotNull ActionId action, @NotNull String label);

    /**
     * Sets the name an action shows in menus.
     */
    void setName(@NotNull ActionId action, @NotNull String name);
}
