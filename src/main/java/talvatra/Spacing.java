package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The padding between groups of controls, scaled to the resolution of the display.
 */
public final class Spacing {

    private static final int PADDING = 8;
    private static final int BASE_DPI = 96;
    private static Spacing instance;

    private final int padding;

    private Spacing(int padding) {
        this.padding = padding;
    }

    /**
     * Created on first use, on the UI thread.
     */
    @NotNull
    public static synchronized Spacing getInstance() {
        if (instance == null) {
            final Point dpi = Display.getDefault().getDPI();
            instance = new Spacing(Math.max(PADDING, Math.round((float) PADDING * dpi.x / BASE_DPI)));
        }
        return instance;
    }

    /**
     * In pixels.
     */
    public int getPadding() {
        return padding;
    }
}
