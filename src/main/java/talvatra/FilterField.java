package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A check item of a filter field's menu that switches whether the filter text is matched against
 * one field, and filters again; it starts switched on.
 */
public final class FilterField extends AbstractProgressTask implements FilterAction {
    @NotNull
    private final String key;
    @NotNull
    private final Runnable onChange;

    /**
     * @param key      the field's key, e.g. "author"
     * @param onChange runs after each switch, to filter again
     */
    public FilterField(@NotNull final String label, @NotNull final String key, @NotNull final FilterConfiguration context, @NotNull final Runnable onChange) {
        super(label);
        this.key = key;
        this.onChange = onChange;
        setSelectable(true);
        setSelected(true);
    }

    @NotNull
    public String getKey() {
        return key;
    }

    @Override
    protected void execute() {
        setSelected(!isSelected());
        onChange.run();
    }
}
