package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab of a tabbed view, known by id and title, whose header control and panel are created on
 * demand.
 */
abstract class Tab {
    private final String id;
    private final String title;
    @Nullable
    private final ViewModeProvider tabInfo;

    protected Tab(@NotNull final String id, @NotNull final String title, @Nullable final ViewModeProvider tabInfo) {
        this.id = id;
        this.title = title;
        this.tabInfo = tabInfo;
    }

    protected Tab(@NotNull final String id, @NotNull final String title) {
        this(id, title, null);
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public ViewModeProvider getTabInfo() {
        return tabInfo;
    }

    @NotNull
    protected abstract Control createControl(@NotNull Composite parent);

    /**
     * Lays the tab out in a new panel of the parent: its header control above its content.
     */
    @NotNull
    static Composite createView(@NotNull final Tab tab, @NotNull final Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        tab.createControl(panel).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        tab.createPanel(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return panel;
    }

    /**
     * The tab's content; by default the control itself.
     */
    @NotNull
    protected Control createPanel(@NotNull final Composite parent) {
        return createControl(parent);
    }

    /**
     * The controls that take the focus when the tab is entered.
     */
    protected Set getTabStops() {
        return Collections.emptySet();
    }
}
