package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the controls of a composite in one row, left to right, with the gaps asked for
 * between them.
 */
final class ButtonLayout {

    private final GridLayout layout;
    private int count;
    private int pendingGap;

    /**
     * Gives the composite a row layout without margins; controls are added in order.
     */
    @NotNull
    static ButtonLayout of(@NotNull final Composite composite) {
        final GridLayout layout = new GridLayout(0, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        composite.setLayout(layout);
        return new ButtonLayout(layout);
    }

    private ButtonLayout(@NotNull final GridLayout layout) {
        this.layout = layout;
    }

    /**
     * The number of controls added so far.
     */
    int size() {
        return count;
    }

    /**
     * Keeps the given space free before the next control.
     */
    void addSpacing(final int pixels) {
        pendingGap += pixels;
    }

    /**
     * Starts the next control the given space further right, as for a new group.
     */
    void addIndent(final int pixels) {
        pendingGap += pixels;
    }

    void addControl(@NotNull final Control control, @NotNull final GridAlignment alignment) {
        addControl(control, 0, null, alignment);
    }

    /**
     * Places the control in the next cell, at least minWidth pixels wide.
     */
    void addControl(@NotNull final Control control, final int minWidth, @Nullable final Sizing margin, @NotNull final GridAlignment alignment) {
        final GridData data = new GridData(GridAlignment.toSwt(alignment), SWT.CENTER, false, false);
        data.horizontalIndent = pendingGap;
        if (minWidth > 0 || margin != null) {
            final int preferredWidth = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            data.widthHint = Math.max(minWidth, preferredWidth + (margin != null ? 2 * margin.horizontal() : 0));
        }
        if (margin != null) {
            data.heightHint = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 2 * margin.vertical();
        }
        control.setLayoutData(data);

        layout.numColumns++;
        count++;
        pendingGap = 0;
    }

    /**
     * Keeps a gap still pending after the last control as space at the end of the row.
     */
    void endRow() {
        layout.marginRight += pendingGap;
        pendingGap = 0;
    }
}
