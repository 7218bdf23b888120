package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Names and default keystrokes of the window actions: minimize, zoom, full screen and close.
 */
final class WindowShortcuts {

    /**
     * Primary modifier and W, which closes windows and projects.
     */
    static final int CLOSE_MODIFIERS = KeyModifiers.PRIMARY;
    static final int CLOSE_KEY = 87;

    private WindowShortcuts() {
    }

    public static void registerWindowActions(@NotNull NameRegistry registry) {
        NameEntry minimize = registry.register(WindowActions.minimizeWindow, "Minimize");
        // Command+M on macOS only: elsewhere Ctrl+M is Show Changes (and Show File Changes in Annotate).
        if (Platform.isMacOs()) {
            minimize.setShortcut(KeyModifiers.PRIMARY, 77);
        }
        registry.register(WindowActions.zoomWindow, "Zoom");
        registry.register(MenuIds.FOURTH, "Bring to Front");
        // Named on every platform: windows register their full screen action under this id
        // (RepositoryBrowserActions2, CompareUrlsTabs) whether or not a menu offers it.
        registry.register(WindowActions.toggleFullScreen, "Toggle Full Screen");
    }

    public static void registerCloseActions(@NotNull NameRegistry registry) {
        registry.register(WindowActions.closeWindow, CloseTexts.getCloseText() + " Window").setShortcut(CLOSE_MODIFIERS, CLOSE_KEY);
    }
}
