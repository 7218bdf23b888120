package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a composite one below the other (the first control takes the space left
 * over, the others keep their preferred height), or hands out the control of an editor so it can be
 * placed like a plain control.
 */
public final class ControlWrapper {

    private static final int SPACER_HEIGHT = 4;

    @NotNull
    private final Composite composite;
    private boolean first = true;

    private ControlWrapper(@NotNull Composite composite) {
        this.composite = composite;
    }

    @NotNull
    public static ControlWrapper create(@NotNull Composite composite) {
        return new ControlWrapper(composite);
    }

    /**
     * Places the control, which must be a child of the composite, in the next row.
     */
    public void add(@NotNull Control control, @NotNull GridAlignment alignment) {
        ensureLayout();
        control.setLayoutData(new GridData(toSwt(alignment), SWT.FILL, true, first));
        control.moveBelow(null);
        first = false;
    }

    /**
     * The editor's control, to be placed by the composite's own layout.
     */
    @NotNull
    public Control wrap(@NotNull Editor editor) {
        return editor.getControl();
    }

    /**
     * Leaves a small gap before the next row.
     */
    public void addSpacer() {
        ensureLayout();
        final Label spacer = new Label(composite, SWT.NONE);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.heightHint = SPACER_HEIGHT;
        spacer.setLayoutData(data);
    }

    private void ensureLayout() {
        if (!(composite.getLayout() instanceof GridLayout)) {
            final GridLayout layout = new GridLayout(1, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            composite.setLayout(layout);
        }
    }

    private static int toSwt(GridAlignment alignment) {
        if (alignment == GridAlignment.BEGIN) {
            return SWT.BEGINNING;
        }
        if (alignment == GridAlignment.END) {
            return SWT.END;
        }
        if (alignment == GridAlignment.CENTER) {
            return SWT.CENTER;
        }
        return SWT.FILL;
    }
}
