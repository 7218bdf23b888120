package talvatra;

/**
 * Ids of the window actions of a compare window: minimize, maximize, full screen and bring to
 * front.
 */
final class MenuIds {

    public static final ActionId FIRST = WindowActions.minimizeWindow;
    public static final ActionId SECOND = WindowActions.zoomWindow;
    public static final ActionId THIRD = WindowActions.toggleFullScreen;
    public static final ActionId FOURTH = ActionId.of("window-bring-to-front");

    /**
     * Whether windows can be maximized from a menu, which the platforms SWT runs on support.
     */
    public static final boolean ENABLED = true;

    private MenuIds() {
    }
}
