package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for drawing and sizing SWT controls: the display scale, font metrics, smooth text and the
 * selection colors of owner-drawn cells.
 */
public final class AntialiasUtil {
    private static final String ANTIALIAS_LISTENER = "talvatra.antialiasListener";

    private AntialiasUtil() {
    }

    /**
     * The zoom of the control's display as a whole factor, at least 1; sizes given for 96 dpi are
     * multiplied with it.
     */
    public static int getScale(@NotNull Control control) {
        final Point dpi = control.getDisplay().getDPI();
        return Math.max(1, Math.round(dpi.x / 96f));
    }

    /**
     * The average width of a character of the control's font, in pixels.
     */
    public static int getCharWidth(@NotNull Control control) {
        final GC gc = new GC(control);
        try {
            return (int)Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
        } finally {
            gc.dispose();
        }
    }

    /**
     * The size of a horizontal dialog unit of the control's font (a quarter of the average
     * character width), in pixels, at least 1.
     */
    public static int dialogUnits(@NotNull Control control) {
        return Math.max(1, getCharWidth(control) / 4);
    }

    /**
     * The height of a line of the control's font, in pixels.
     */
    public static int getLineHeight(@NotNull Control control) {
        final GC gc = new GC(control);
        try {
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
        }
    }

    /**
     * Paints the control again at once.
     */
    public static void repaint(@NotNull Control control) {
        if (!control.isDisposed()) {
            control.redraw();
            control.update();
        }
    }

    /**
     * Draws the text with smooth edges into the area, starting at its top left corner.
     */
    public static void drawText(@NotNull String text, @NotNull Rectangle area, @NotNull GC gc) {
        gc.setTextAntialias(SWT.ON);
        gc.setClipping(area);
        gc.drawText(text, area.x, area.y, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT);
    }

    /**
     * Sets the selection background for erasing a selected or hot cell.
     */
    public static void prepareErase(@NotNull Event event) {
        final Display display = event.display;
        event.gc.setBackground(display.getSystemColor(SWT.COLOR_LIST_SELECTION));
        event.gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
    }

    /**
     * Turns on smooth text for everything painted on the control.
     */
    public static void enable(@NotNull Control control) {
        final Listener listener = event -> event.gc.setTextAntialias(SWT.ON);
        control.setData(ANTIALIAS_LISTENER, listener);
        control.addListener(SWT.Paint, listener);
        control.redraw();
    }

    /**
     * Turns smooth text on the control, as {@link #enable} set it, off again.
     */
    public static void disable(@NotNull Control control) {
        if (control.isDisposed() || !(control.getData(ANTIALIAS_LISTENER) instanceof Listener listener)) {
            return;
        }
        control.removeListener(SWT.Paint, listener);
        control.setData(ANTIALIAS_LISTENER, null);
        control.redraw();
    }

    /**
     * Whether text drawn on the shell is smoothed, as the system or the shell's settings give it.
     */
    public static boolean isEnabled(@NotNull Shell shell) {
        final GC gc = new GC(shell);
        try {
            return gc.getTextAntialias() != SWT.OFF;
        } finally {
            gc.dispose();
        }
    }

    /**
     * A context menu asked for with the keyboard has no mouse location; places it at the top left
     * of the control, in display coordinates as the mouse's would be.
     */
    public static void prepareMenuDetect(@NotNull Event event) {
        if (event.detail == SWT.MENU_KEYBOARD && event.widget instanceof Control control) {
            final Point location = control.toDisplay(0, 0);
            event.x = location.x;
            event.y = location.y;
        }
    }

    /**
     * The background of selected rows: the system's selection colour while the list has the focus,
     * else the selection colour faded halfway into the list background.
     */
    @NotNull
    public static ColorMath colorMath(@NotNull Display display, boolean focus) {
        final Color selection = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
        if (focus) {
            return new ColorMath(selection.getRed(), selection.getGreen(), selection.getBlue());
        }
        return ColorMath.blend(selection, display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), 0.5);
    }

    /**
     * Turns on smooth text for painting a cell.
     */
    public static void preparePaint(@NotNull Event event) {
        event.gc.setTextAntialias(SWT.ON);
    }

    /**
     * Only a double click with the first mouse button counts.
     */
    public static boolean isValidDoubleClick(@NotNull Event event) {
        return event.button == 1;
    }

    /**
     * Whether the background is darker than the foreground, as in a dark theme.
     */
    public static boolean isDark(@NotNull Color background, @NotNull Color foreground) {
        return luminance(background) < luminance(foreground);
    }

    private static double luminance(@NotNull Color color) {
        return 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
    }

    /**
     * The theme key of the selection background, for a focused control or not.
     */
    @NotNull
    public static String selectionBackgroundKey(boolean focus) {
        return focus ? "selection.background.focused" : "selection.background";
    }

    /**
     * The theme key of the selection foreground, for a focused control or not.
     */
    @NotNull
    public static String selectionForegroundKey(boolean focus) {
        return focus ? "selection.foreground.focused" : "selection.foreground";
    }
}
