package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of a project window: a primary panel (the main view) and a secondary panel beside it,
 * shown for one kind of the window's view filter.
 */
public abstract class BasePage {
    @NotNull
    private final String id;
    @NotNull
    private final String label;
    @NotNull
    private final ViewFilter filter;

    /**
     * @param id     the view kind the page shows, as the filter names it
     * @param label  the page's title
     * @param filter the filter of the window's view
     */
    protected BasePage(@NotNull String id, @NotNull String label, @NotNull ViewFilter filter) {
        this.id = id;
        this.label = label;
        this.filter = filter;
    }

    @NotNull
    protected abstract Control createPrimaryPanel(@NotNull Composite parent);

    @NotNull
    protected abstract Control createSecondaryPanel(@NotNull Composite parent);

    /**
     * The keys of the settings the page uses when none are stored yet.
     */
    protected abstract Set getDefaultKeys();

    /**
     * The keys of the settings the page cannot do without; none unless overridden.
     */
    protected Set getRequiredKeys() {
        return Collections.emptySet();
    }
}
