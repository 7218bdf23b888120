package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Where a control sits within its cell of a {@link GridLayoutHelper} grid, horizontally or
 * vertically: at the start, centred, at the end, or filling the cell.
 */
public enum GridAlignment {
    BEGIN,
    CENTER,
    END,
    FILL;

    /**
     * The SWT alignment constant of the alignment; centred for any other value.
     */
    static int toSwt(@NotNull final GridAlignment alignment) {
        if (alignment == BEGIN) {
            return SWT.BEGINNING;
        }
        if (alignment == END) {
            return SWT.END;
        }
        if (alignment == FILL) {
            return SWT.FILL;
        }
        return SWT.CENTER;
    }
}
