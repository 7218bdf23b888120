package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A control that shows how far an operation has got.
 */
public interface ProgressControl {
    @NotNull
    Control getControl();

    /** Shows done of total; requires 0 <= done <= total. */
    void setProgress(long done, long total);
}
