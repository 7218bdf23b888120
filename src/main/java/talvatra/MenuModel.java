package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The labels of a window's actions as its menus show them, e.g. to name a menu item in a message
 * ("use Project|Settings").
 */
@FunctionalInterface
public interface MenuModel {

    /**
     * The label of the action's menu item; null when the window has no such action.
     */
    @Nullable
    String getMenuItemName(@NotNull ActionId action);
}
