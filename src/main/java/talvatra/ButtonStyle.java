package talvatra;

import org.eclipse.swt.SWT;

/**
 * The SWT styles of the dialogs' buttons.
 */
public final class ButtonStyle {
    private ButtonStyle() {
    }

    /** A plain push button. */
    public static int getDefault() {
        return SWT.PUSH;
    }
}
