package talvatra;

/**
 * Label and tooltip of the zoom action.
 */
public final class ZoomActionTexts {
    private ZoomActionTexts() {
    }

    public static String label() {
        return "&Zoom";
    }

    public static String tooltip() {
        return "Zoom in or out of the current view.";
    }
}
