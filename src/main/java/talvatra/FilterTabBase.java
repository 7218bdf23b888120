package talvatra;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A log tab with a filter bar above its content; the subclass builds both.
 */
abstract class FilterTabBase extends AbstractTab implements LogQuery {
    protected FilterTabBase(@NotNull final String id, @NotNull final String caption, @NotNull final ViewModeProvider callback) {
        super(id, caption, callback);
    }

    /**
     * The filter bar shown above the content.
     */
    @NotNull
    protected abstract Control createFilterControl(@NotNull Composite parent);

    /**
     * The controls of the content that take the focus when the tab is entered.
     */
    protected abstract Set getControlKeys();

    /**
     * Whether the tab's state is kept between sessions.
     */
    public boolean isPersistent() {
        return true;
    }

    @Override
    @NotNull
    protected Control createPanel(@NotNull final Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);

        // The table comes first, since the filter field works on it; the field is shown above it.
        final Control table = createControl(panel);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final Control filter = createFilterControl(panel);
        filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        filter.moveAbove(table);
        return panel;
    }

    @Override
    protected Set getFocusTargets() {
        return getControlKeys();
    }
}
