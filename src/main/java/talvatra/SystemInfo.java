package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * What the program runs on: the description of the system for logs, and display properties.
 */
final class SystemInfo {

    private SystemInfo() {
    }

    /**
     * One line each for the operating system, the Java runtime, SWT and the Subversion client.
     */
    @NotNull
    public static List<String> getLines() {
        final List<String> lines = new ArrayList<>();
        lines.add("Operating system is " + System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " (" + System.getProperty("os.arch") + ").");
        lines.add("Java is " + System.getProperty("java.vendor") + " " + System.getProperty("java.version")
                + " (" + System.getProperty("java.home") + ").");
        lines.add("SWT is " + ApplicationContext.getSwtVersion() + ".");
        lines.add("Subversion client is " + SvnOperations.clientVersion + ".");
        return lines;
    }

    /**
     * Whether the display uses a high-contrast theme, in which the program's own colours are not
     * used.
     */
    public static boolean isHighContrast() {
        final Boolean highContrast = ApplicationContext.callInUi(() -> Display.getDefault().getHighContrast());
        return Boolean.TRUE.equals(highContrast);
    }

    /**
     * Whether tables are to take the full height of their dialog: on the platforms whose table
     * widgets do not grow by themselves (all but Windows).
     */
    public static boolean isLayoutEnabled() {
        return !Platform.isWindows();
    }
}
