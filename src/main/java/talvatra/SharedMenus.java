package talvatra;

import com.miratra.talvatra.MenuNames;
import org.jetbrains.annotations.NotNull;

/**
 * The menus that compare windows share: the edit menu, the items of the view menu and the menu
 * that moves between changes.
 */
final class SharedMenus {
    private SharedMenus() {
    }

    /**
     * The edit menu: copy, select all and find, and with goToLine the item that jumps to a line.
     */
    @NotNull
    public static MenuModel2 create(@NotNull final String name, final boolean goToLine, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        final MenuModel2 menu = new MenuModel2(name);
        EditMenuActions.addEditItems(menu, buildContext, context);
        if (goToLine) {
            menu.addSeparator();
            ChangesMenuActions.addEditItems(menu, buildContext, context);
        }
        return menu;
    }

    /**
     * Appends the view items: full screen, the whitespace that the comparison ignores.
     */
    public static void populate(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        WindowActions.addViewItems(menu, buildContext, context);
        CommonMenuActions.addCommonRefresh(menu, buildContext, context);
        menu.addSeparator();
        ChangesMenuActions.addRefreshTools(menu, buildContext, context);
    }

    /**
     * The menu that moves to the previous or next change and difference.
     */
    @NotNull
    public static MenuModel2 createMenu(@NotNull final String name, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        final MenuModel2 menu = new MenuModel2(name);
        ChangesMenuActions.addChanges(menu, buildContext, context);
        menu.addSeparator();
        CommonMenuActions.addCommonChanges(menu, buildContext, context);
        return menu;
    }
}
