package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The actions every window offers on itself, and the menu items for them.
 */
public final class WindowActions {
    public static final ActionId closeWindow = ActionId.of("window-close");
    public static final ActionId minimizeWindow = ActionId.of("window-minimize");
    public static final ActionId zoomWindow = ActionId.of("window-zoom");
    public static final ActionId toggleFullScreen = ActionId.of("window-toggle-full-screen");

    /**
     * Full screen windows are offered on macOS only.
     */
    public static final boolean fullScreenSupported = Platform.isMacOs();

    private WindowActions() {
    }

    /**
     * Appends the full screen toggle to a View menu where full screen is supported.
     */
    public static void addViewItems(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        if (fullScreenSupported) {
            menu.addSeparator();
            menu.addAction(toggleFullScreen, context, buildContext);
        }
    }

    /**
     * Appends closing the window to a File menu.
     */
    public static void addFileMenuItems(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(closeWindow, context, buildContext);
    }

    /**
     * Appends minimize and zoom to a Window menu.
     */
    public static void addWindowMenuItems(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(minimizeWindow, context, buildContext);
        menu.addAction(zoomWindow, context, buildContext);
    }
}
