package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab laid out in a panel, refreshed through the dependencies it declares; closable unless a
 * subclass says otherwise.
 */
abstract class AbstractTab extends Tab {
    @Nullable
    private final ViewModeProvider tracker;
    @Nullable
    private final TabContainer container;

    protected AbstractTab(@NotNull final String id, @NotNull final String title, @NotNull final ViewModeProvider tracker) {
        super(id, title, tracker);
        this.tracker = tracker;
        this.container = null;
    }

    protected AbstractTab(@NotNull final String id, @NotNull final String title, @NotNull final TabContainer container) {
        super(id, title);
        this.tracker = null;
        this.container = container;
    }

    /**
     * The tracker that updates this tab when one of its dependencies changes, or null inside a
     * tab container.
     */
    @Nullable
    public ViewModeProvider getTracker() {
        return tracker;
    }

    @Nullable
    public TabContainer getContainer() {
        return container;
    }

    /**
     * The control kept in place of the regular one for when that has nothing to show (a message
     * with the actions that may change that); none by default.
     */
    @Nullable
    protected Control createCompactControl(@NotNull final Composite parent) {
        return null;
    }

    /**
     * The regular control, shown, with the compact control built behind it in the same place.
     */
    @Override
    @NotNull
    protected Control createPanel(@NotNull final Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        final StackLayout layout = new StackLayout();
        panel.setLayout(layout);
        layout.topControl = createControl(panel);
        createCompactControl(panel);
        return panel;
    }

    /**
     * The dependencies whose changes update this tab.
     */
    protected Set getDependencies() {
        return Collections.emptySet();
    }

    /**
     * The controls that take the focus when the tab is entered.
     */
    protected Set getFocusTargets() {
        return Collections.emptySet();
    }

    @Override
    protected Set getTabStops() {
        return getFocusTargets();
    }

    public boolean isClosable() {
        return true;
    }
}
