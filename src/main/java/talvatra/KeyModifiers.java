package talvatra;

import org.eclipse.swt.SWT;

/**
 * Modifier masks of default keystrokes, following the platform's conventions.
 */
public final class KeyModifiers {
    /**
     * Command on macOS, Ctrl elsewhere.
     */
    public static final int PRIMARY = Platform.isMacOs() ? SWT.COMMAND : SWT.CTRL;

    private KeyModifiers() {
    }

    /**
     * The modifier of keystrokes that step through revisions or changes: Command on macOS, Alt
     * elsewhere.
     */
    public static int getNavigationModifier() {
        return Platform.isMacOs() ? SWT.COMMAND : SWT.ALT;
    }
}
