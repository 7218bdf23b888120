package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Puts file choosers of a dialog into panels of their own, indented below the option they belong
 * to.
 */
public final class ChooserPanels {
    /**
     * How far a chooser's panel is indented, in pixels.
     */
    private static final int INDENT = 20;

    @NotNull
    private final Composite parent;

    private ChooserPanels(@NotNull final Composite parent) {
        this.parent = parent;
    }

    @NotNull
    public static ChooserPanels wrap(@NotNull final Composite parent) {
        return new ChooserPanels(parent);
    }

    /**
     * Moves the chooser's label, field and button into a new indented panel and returns the panel.
     */
    @NotNull
    public Control add(@NotNull final FileChooserEditor chooser) {
        final Composite panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(chooser.getCells().size(), false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.marginLeft = INDENT;
        panel.setLayout(layout);
        final Control field = chooser.getControl();
        for (Control cell : chooser.getCells()) {
            cell.setParent(panel);
            // Only the field grows with the panel.
            cell.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, cell == field, false));
        }
        return panel;
    }
}
