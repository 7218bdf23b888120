package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out controls left to right in rows, either in a composite of their own or in a row composite
 * that another layout places; the controls are added in the order they were created.
 */
public final class RowBuilder {
    private static final int STRETCH_UNITS = 4;

    @NotNull
    private final Composite composite;
    @NotNull
    private final GridLayout layout;
    private final int units;
    private final List<List<Control>> rows = new ArrayList<>();
    private int pendingIndent;

    private RowBuilder(@NotNull final Composite composite) {
        this.composite = composite;
        this.units = AntialiasUtil.dialogUnits(composite);
        this.layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = DialogMetrics.getInstance().buttonSpacing() * units;
        composite.setLayout(layout);
        rows.add(new ArrayList<>());
    }

    /**
     * Lays out the controls of the composite itself.
     */
    @NotNull
    public static RowBuilder create(@NotNull final Composite composite) {
        return new RowBuilder(composite);
    }

    /**
     * Starts a row composite inside the parent; controls added to the row move into it, and the row
     * is placed by the parent's layout through {@link #getControl()}.
     */
    @NotNull
    public static RowBuilder row(@NotNull final Composite parent) {
        return new RowBuilder(new Composite(parent, SWT.NONE));
    }

    /**
     * The composite the rows are laid out in.
     */
    @NotNull
    public Composite getControl() {
        return composite;
    }

    /**
     * Adds a control, an {@link Editor}'s control or the cells of a compound editor at their preferred
     * size, centred vertically; a compound editor's field (its cell that is no caption or button)
     * takes the width left over in its row, as in a form's growing column.
     */
    @NotNull
    public RowBuilder add(@NotNull final Object item) {
        return add(item, GridAlignment.CENTER);
    }

    @NotNull
    public RowBuilder add(@NotNull final Object item, @NotNull final GridAlignment verticalAlignment) {
        for (final Control control : controlsOf(item)) {
            place(control, verticalAlignment);
            if (item instanceof GridLayoutHelper.Cells && !(control instanceof Label) && !(control instanceof Button)) {
                fill();
            }
        }
        return this;
    }

    /**
     * Adds the control and gives it the common width of the group.
     */
    @NotNull
    public RowBuilder add(@NotNull final WidthGroup widthGroup, @NotNull final Control control) {
        add(control);
        widthGroup.add(control);
        return this;
    }

    /**
     * Lets the control added last take the width left over in its row.
     */
    @NotNull
    public RowBuilder fill() {
        final List<Control> row = rows.get(rows.size() - 1);
        if (!row.isEmpty()) {
            final GridData data = (GridData)row.get(row.size() - 1).getLayoutData();
            data.horizontalAlignment = SWT.FILL;
            data.grabExcessHorizontalSpace = true;
        }
        return this;
    }

    /**
     * Leaves extra space before the next control.
     */
    @NotNull
    public RowBuilder addStretch() {
        pendingIndent += STRETCH_UNITS * units;
        return this;
    }

    /**
     * Puts the following controls into a new row below.
     */
    public void newRow() {
        rows.add(new ArrayList<>());
        pendingIndent = 0;
    }

    @NotNull
    private List<Control> controlsOf(@NotNull final Object item) {
        final List<Control> controls = new ArrayList<>();
        if (item instanceof Control) {
            controls.add((Control)item);
        } else if (item instanceof GridLayoutHelper.Cells) {
            controls.addAll(((GridLayoutHelper.Cells)item).getCells());
        } else if (item instanceof Editor) {
            controls.add(((Editor)item).getControl());
        } else {
            throw new IllegalArgumentException("Can't lay out " + item);
        }
        return controls;
    }

    private void place(@NotNull final Control control, @NotNull final GridAlignment verticalAlignment) {
        if (control.getParent() != composite) {
            control.setParent(composite);
        }

        final GridData data = new GridData(SWT.BEGINNING, GridAlignment.toSwt(verticalAlignment), false, false);
        data.horizontalIndent = pendingIndent;
        pendingIndent = 0;
        control.setLayoutData(data);
        rows.get(rows.size() - 1).add(control);
        updateColumns();
    }

    /**
     * Gives the grid as many columns as the longest row; the last control of a shorter row spans the
     * rest.
     */
    private void updateColumns() {
        int columns = 1;
        for (final List<Control> row : rows) {
            columns = Math.max(columns, row.size());
        }

        layout.numColumns = columns;
        for (final List<Control> row : rows) {
            for (int i = 0; i < row.size(); i++) {
                ((GridData)row.get(i).getLayoutData()).horizontalSpan = i == row.size() - 1 ? columns - row.size() + 1 : 1;
            }
        }
    }
}
