package talvatra;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A log view with a bar of controls above its graph or table area; the subclass builds both.
 */
abstract class SplitViewPanel extends AbstractTab implements LogQuery {
    protected SplitViewPanel(@NotNull final String id, @NotNull final String title, @NotNull final ViewModeProvider viewModes) {
        super(id, title, viewModes);
    }

    /**
     * The bar shown above the graph area.
     */
    @NotNull
    protected abstract Control createContents(@NotNull Composite parent);

    /**
     * The graph or table area, which takes the remaining room.
     */
    @NotNull
    protected abstract Control createGraphArea(@NotNull Composite content);

    /**
     * The controls that take the focus when the view is entered.
     */
    protected abstract Set getSelectedItems();

    /**
     * Whether the status line is shown below the view.
     */
    public boolean isStatusVisible() {
        return true;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull final Composite parent) {
        return createGraphArea(parent);
    }

    @Override
    @NotNull
    protected Control createPanel(@NotNull final Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);

        createContents(panel).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        createGraphArea(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return panel;
    }

    @Override
    protected Set getFocusTargets() {
        return getSelectedItems();
    }
}
