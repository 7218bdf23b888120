package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the object of the drag in progress inside the application, from drag start to drag end.
 */
public final class DragClipboard {
    @Nullable
    private static volatile Object data;

    private DragClipboard() {
    }

    @Nullable
    public static Object getData() {
        return data;
    }

    public static void setData(@Nullable final Object data) {
        DragClipboard.data = data;
    }

    public static void clear() {
        data = null;
    }
}
