package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Background colours of the status bar's message area; system colours, which need no disposing.
 * Call on the UI thread.
 */
public final class StatusColors {

    private StatusColors() {
    }

    /**
     * While nothing runs: the normal widget background.
     */
    @NotNull
    public static Color idle() {
        return Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    }

    /**
     * While a refresh runs: the tooltip (info) background, which stands out from the idle one.
     */
    @NotNull
    public static Color busy() {
        return Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
    }
}
