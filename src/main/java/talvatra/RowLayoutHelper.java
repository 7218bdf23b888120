package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a composite in one row, left to right, with the standard spacing
 * between them; spacers and gaps widen the space before the next control.
 */
final class RowLayoutHelper {

    private static final int SPACER_UNITS = 2;

    @NotNull
    private final Composite composite;
    @NotNull
    private final GridLayout layout;
    private final int units;
    private int pendingIndent;

    /**
     * Gives the composite a row layout without margins.
     */
    @NotNull
    static RowLayoutHelper create(@NotNull final Composite composite) {
        return new RowLayoutHelper(composite);
    }

    private RowLayoutHelper(@NotNull final Composite composite) {
        this.composite = composite;
        this.units = AntialiasUtil.dialogUnits(composite);
        this.layout = new GridLayout(0, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = DialogMetrics.getInstance().buttonSpacing() * units;
        composite.setLayout(layout);
    }

    void add(@NotNull final Control control) {
        add(control, GridAlignment.CENTER);
    }

    /**
     * Adds the control at its preferred size, aligned vertically as given.
     */
    void add(@NotNull final Control control, @NotNull final GridAlignment verticalAlignment) {
        place(control, new GridData(SWT.BEGINNING, GridAlignment.toSwt(verticalAlignment), false, false));
    }

    /**
     * Adds the control so that it takes the width left over by the others.
     */
    void addFill(@NotNull final Control control, @NotNull final GridAlignment verticalAlignment) {
        place(control, new GridData(SWT.FILL, GridAlignment.toSwt(verticalAlignment), true, false));
    }

    /**
     * Leaves a little extra space before the next control.
     */
    void addSpacer() {
        pendingIndent += SPACER_UNITS * units;
    }

    /**
     * Leaves the standard gap between groups of controls before the next control.
     */
    void addGap() {
        pendingIndent += DialogMetrics.getInstance().horizontalGap() * units;
    }

    /**
     * Lays the composite out with the controls added so far.
     */
    void finish() {
        composite.layout(true);
    }

    private void place(@NotNull final Control control, @NotNull final GridData data) {
        data.horizontalIndent = pendingIndent;
        pendingIndent = 0;
        control.setLayoutData(data);
        layout.numColumns++;
    }
}
