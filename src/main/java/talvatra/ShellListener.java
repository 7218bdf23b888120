package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * Told when a window of the program becomes active.
 */
@FunctionalInterface
public interface ShellListener {
    /**
     * @param otherShell the program's window that was active before, or null when the program
     *                   itself is activated
     * @param activeShell the window now active
     */
    void shellActivated(@Nullable Shell otherShell, @Nullable Shell activeShell);
}
