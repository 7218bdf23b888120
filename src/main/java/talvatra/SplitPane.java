package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Two panes side by side with a movable sash between them; the ratio gives the first pane's share
 * of the width.
 */
public class SplitPane extends SashForm {

    private static final int TOTAL_WEIGHT = 1000;

    private double ratio = 0.5;
    private boolean ratioApplied;

    public SplitPane(@NotNull final Composite parent) {
        super(parent, SWT.HORIZONTAL | SWT.SMOOTH);
        // The ratio is usually set before the panes exist, so it is applied once they are sized.
        addListener(SWT.Resize, event -> {
            if (!ratioApplied) {
                applyRatio();
            }
        });
    }

    /**
     * For example 0.2 gives the first pane a fifth of the width.
     */
    public void setRatio(final double ratio) {
        this.ratio = ratio;
        applyRatio();
    }

    private void applyRatio() {
        if (getWeights().length != 2) {
            return;
        }

        final int first = (int) Math.round(ratio * TOTAL_WEIGHT);
        setWeights(first, TOTAL_WEIGHT - first);
        ratioApplied = true;
    }
}
