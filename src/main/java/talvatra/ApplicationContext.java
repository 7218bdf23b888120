package talvatra;

import java.nio.file.Path;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's user interface thread and its shared resources: running work on the UI thread,
 * checking which thread runs, the clipboard and the fonts, colors and images of labels.
 */
public final class ApplicationContext {
    private static final ApplicationContext INSTANCE = new ApplicationContext();
    private static volatile boolean legacyTheme;

    private Font headerFont;
    private Font hintFont;
    private DialogDisplayerRegistry dialogDisplayers;

    private ApplicationContext() {
    }

    /**
     * The shared fonts, colors and images; use them on the UI thread only.
     */
    @NotNull
    public static ApplicationContext getInstance() {
        return INSTANCE;
    }

    /**
     * Where dialogs open that belong to no window of their own: over the active window.
     */
    @NotNull
    public ActionContext2 getDialogDisplayer() {
        assertUiThread();
        if (dialogDisplayers == null) {
            dialogDisplayers = new DialogDisplayerRegistry();
        }
        return dialogDisplayers.getDisplayer();
    }

    /**
     * Creates the program's display unless it exists already.
     */
    public static void ensureInitialized() {
        display();
    }

    @NotNull
    private static Display display() {
        return Display.getDefault();
    }

    public static boolean isSwtThread(@NotNull Thread thread) {
        return Display.findDisplay(thread) != null;
    }

    public static void assertUiThread() {
        Preconditions.check(isSwtThread(Thread.currentThread()), "Must be called on the UI thread");
    }

    public static void assertNotUiThread() {
        Preconditions.check(!isSwtThread(Thread.currentThread()), "Must not be called on the UI thread");
    }

    /**
     * Runs the runnable on the UI thread later; nothing happens once the display is gone.
     */
    public static void runLater(@NotNull Runnable runnable) {
        final Display display = display();
        if (!display.isDisposed()) {
            display.asyncExec(runnable);
        }
    }

    /**
     * Runs the runnable on the UI thread later, unless the owner, if it is a widget or an
     * {@link Owner}, has been disposed by then.
     */
    public static void runLater(@NotNull Runnable runnable, @Nullable Object owner) {
        runLater(() -> {
            if (!isDisposed(owner)) {
                runnable.run();
            }
        });
    }

    /**
     * Runs the runnable on the UI thread and waits for it, unless the owner, if it is a widget or an
     * {@link Owner}, has been disposed.
     */
    public static void syncExec(@NotNull Runnable runnable, @Nullable Object owner) {
        callInUi(() -> {
            if (!isDisposed(owner)) {
                runnable.run();
            }
            return null;
        });
    }

    /**
     * Computes the value on the UI thread and waits for it.
     */
    @Nullable
    public static <T> T callInUi(@NotNull Supplier<T> supplier) {
        final Display display = display();
        if (display.getThread() == Thread.currentThread()) {
            return supplier.get();
        }
        final Object[] result = new Object[1];
        display.syncExec(() -> result[0] = supplier.get());
        //noinspection unchecked
        return (T)result[0];
    }

    /**
     * Computes the value on the UI thread and waits for it; null if the owner, if it is a widget,
     * has been disposed.
     */
    @Nullable
    public static <T> T callInUi(@NotNull Supplier<T> supplier, @Nullable Object owner) {
        return callInUi(() -> isDisposed(owner) ? null : supplier.get());
    }

    private static boolean isDisposed(@Nullable Object owner) {
        return owner instanceof Widget && ((Widget)owner).isDisposed() || owner instanceof Owner && ((Owner)owner).isDisposed();
    }

    /**
     * Runs the work off the UI thread.
     */
    public static void runInBackground(@NotNull Runnable runnable) {
        AppExecutors.DEFAULT.execute(runnable);
    }

    /**
     * Runs the work on the UI thread now, showing the busy cursor over the control meanwhile.
     */
    public static void runBusy(@NotNull Runnable runnable, @Nullable Object control) {
        if (isDisposed(control)) {
            return;
        }
        BusyIndicator.showWhile(display(), runnable);
    }

    /**
     * Handles the pending UI events, so that the user interface is up to date. On the UI thread
     * only.
     */
    public static void flushEvents() {
        final Display display = display();
        while (!display.isDisposed() && display.readAndDispatch()) {
            // handle the next event
        }
    }

    public static void copyToClipboard(@NotNull String text) {
        final Clipboard clipboard = new Clipboard(display());
        try {
            clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }

    public static void copyToClipboard(@NotNull Path path) {
        copyToClipboard(path.toString());
    }

    /**
     * Opens the file with the program the system associates with it.
     */
    public static void openFile(@NotNull String path) {
        Program.launch(path);
    }

    @NotNull
    public static Cursor getSystemCursor(int style) {
        return display().getSystemCursor(style);
    }

    @NotNull
    /**
     * The listener is told whenever a window of the program becomes active, and with a null window
     * when the program loses the focus to another program.
     */
    public static void addActivationListener(@NotNull ShellListener listener) {
        final Display display = display();
        final Shell[] active = {display.getActiveShell()};
        display.addFilter(SWT.Activate, event -> {
            if (event.widget instanceof Shell && event.widget != active[0]) {
                final Shell previous = active[0];
                active[0] = (Shell) event.widget;
                listener.shellActivated(previous, active[0]);
            }
        });
        display.addFilter(SWT.Deactivate, event -> {
            if (event.widget instanceof Shell) {
                // Only after the event is it known whether another window of the program took over.
                display.asyncExec(() -> {
                    if (!display.isDisposed() && display.getActiveShell() == null && active[0] != null) {
                        final Shell previous = active[0];
                        active[0] = null;
                        listener.shellActivated(previous, null);
                    }
                });
            }
        });
    }

    /**
     * The version of the GTK library SWT runs on, "0" on other platforms.
     */
    @NotNull
    public static String version() {
        final String version = System.getProperty("org.eclipse.swt.internal.gtk.version");
        return version != null ? version : "0";
    }

    public static String getSwtVersion() {
        return SWT.getPlatform() + "-" + SWT.getVersion();
    }

    /**
     * Mixes the colors: ratio 0 gives the first, 1 the second.
     */
    @NotNull
    public static RGB blend(@NotNull Color first, @NotNull Color second, double ratio) {
        return new RGB(mix(first.getRed(), second.getRed(), ratio),
                       mix(first.getGreen(), second.getGreen(), ratio),
                       mix(first.getBlue(), second.getBlue(), ratio));
    }

    /**
     * The color with its saturation and brightness scaled by the factors, each capped at full.
     */
    @NotNull
    public static RGB blend(@NotNull Color color, double saturationFactor, double brightnessFactor) {
        final float[] hsb = color.getRGB().getHSB();
        return new RGB(hsb[0], (float)Math.min(1.0, hsb[1] * saturationFactor), (float)Math.min(1.0, hsb[2] * brightnessFactor));
    }

    /**
     * Notes that the GTK theme draws the buttons itself (GTK 3.20 and later), so they keep the
     * theme's colors instead of their parent's.
     */
    public static void markLegacy() {
        legacyTheme = true;
    }

    /**
     * Reports a short status text, such as a summary of the selection; the program has no status
     * line, so it goes to the log.
     */
    public static void setStatusMessage(@NotNull String message) {
        LoggerFactory.getLogger("talvatra.status").info(message);
    }

    private static int mix(int first, int second, double ratio) {
        return (int)Math.round(first + (second - first) * ratio);
    }

    /**
     * The regular font of labels.
     */
    @NotNull
    public Font getDefaultFont() {
        return display().getSystemFont();
    }

    /**
     * A bold, slightly larger font for section headers.
     */
    @NotNull
    public Font getHeaderFont() {
        if (headerFont == null) {
            headerFont = deriveFont(SWT.BOLD, 1);
        }
        return headerFont;
    }

    /**
     * A slightly smaller font for hints and notes.
     */
    @NotNull
    public Font getHintFont() {
        if (hintFont == null) {
            hintFont = deriveFont(SWT.NORMAL, -1);
        }
        return hintFont;
    }

    @NotNull
    public Color getHintColor() {
        return display().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
    }

    @NotNull
    public Image getInfoImage() {
        return display().getSystemImage(SWT.ICON_INFORMATION);
    }

    @NotNull
    public Image getWarningImage() {
        return display().getSystemImage(SWT.ICON_WARNING);
    }

    /**
     * The default font with the style added and the height changed; it lives as long as the
     * display.
     */
    @NotNull
    private Font deriveFont(int style, int heightDelta) {
        final Display display = display();
        final FontData[] data = display.getSystemFont().getFontData();
        for (FontData fontData : data) {
            fontData.setStyle(fontData.getStyle() | style);
            fontData.setHeight(Math.max(1, fontData.getHeight() + heightDelta));
        }
        final Font font = new Font(display, data);
        display.disposeExec(font::dispose);
        return font;
    }
}
