package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The window items of the main window's menus: the same items every other window's View and
 * Window menus get from WindowActions.
 */
public final class LayoutActions {
    private LayoutActions() {
    }

    /**
     * Appends the shared View menu items (full screen, where supported).
     */
    public static void addViewOptions(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        WindowActions.addViewItems(menu, buildContext, context);
    }

    /**
     * Appends the shared Window menu items: minimize and zoom.
     */
    public static void addWindowActions(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        WindowActions.addWindowMenuItems(menu, buildContext, context);
    }
}
