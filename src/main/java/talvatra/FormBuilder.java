package talvatra;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a dialog area as rows from top to bottom: labelled fields, a main
 * control that takes the spare space, spacers and controls along the bottom.
 */
public final class FormBuilder {
    private static final int COLUMNS = 2;
    private static final int SPACER_HEIGHT = 8;

    @NotNull
    private final Composite composite;
    /**
     * The control added last; rows keep the order they are added in.
     */
    private Control last;

    private FormBuilder(@NotNull final Composite composite) {
        this.composite = composite;
        final GridLayout layout = new GridLayout(COLUMNS, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
    }

    /**
     * Sets a layout on the composite, whose controls are then placed through the builder.
     */
    @NotNull
    public static FormBuilder create(@NotNull final Composite composite) {
        return new FormBuilder(composite);
    }

    /**
     * Adds a row of a field's cells (its label and input); the last cell takes the spare width.
     */
    public void add(@NotNull final GridLayoutHelper.Cells field) {
        final List<Control> cells = field.getCells();
        for (int i = 0; i < cells.size(); i++) {
            final boolean last = i == cells.size() - 1;
            final GridData data = new GridData(last ? SWT.FILL : SWT.BEGINNING, SWT.CENTER, last, false);
            data.horizontalSpan = last ? COLUMNS - i : 1;
            place(cells.get(i), data);
        }
    }

    /**
     * Adds the main control, which takes the spare width and height.
     */
    public void addTop(@NotNull final Control control) {
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = COLUMNS;
        place(control, data);
    }

    public void addSpacer() {
        final Label spacer = new Label(composite, SWT.NONE);
        final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.horizontalSpan = COLUMNS;
        data.heightHint = SPACER_HEIGHT;
        place(spacer, data);
    }

    /**
     * Adds a control below the others, as wide as the form.
     */
    public void addBottom(@NotNull final Control control) {
        final GridData data = new GridData(SWT.FILL, SWT.END, true, false);
        data.horizontalSpan = COLUMNS;
        place(control, data);
    }

    private void place(@NotNull final Control control, @NotNull final GridData data) {
        control.setLayoutData(data);
        if (last != null && control.getParent() == last.getParent()) {
            control.moveBelow(last);
        }
        last = control;
    }
}
