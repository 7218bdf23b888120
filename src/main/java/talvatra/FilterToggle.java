package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A check item of a filter menu that switches whether the filter text is matched against one
 * field, and filters again.
 */
public final class FilterToggle extends AbstractProgressTask implements FilterAction {
    @NotNull
    private final String key;
    @NotNull
    private final FilterSettings settings;
    @NotNull
    private final FilterPanel panel;

    public FilterToggle(@NotNull final String label, @NotNull final String key, @NotNull final FilterSettings settings, @NotNull final FilterPanel panel) {
        super(label);
        this.key = key;
        this.settings = settings;
        this.panel = panel;
        setSelectable(true);
        setSelected(settings.isFilterEnabled(key));
    }

    @Override
    protected void execute() {
        final boolean enabled = !settings.isFilterEnabled(key);
        settings.setFilter(key, enabled, false);
        setSelected(enabled);
        panel.refilter();
    }
}
