/*
 * Selectable "Use All" task whose checked state is read once from registry.isUseAll() at
 * construction; execute switches the registry to useAll, then updates the listener.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class UseAllAction extends AbstractProgressTask {
    private final SpellCheckListener listener;
    private final ConfigurationRegistry registry;

    public UseAllAction(@NotNull final ConfigurationRegistry registry, @NotNull final SpellCheckListener listener) {
        this.registry = registry;
        this.listener = listener;

        setName("Use All");
        setSelectable(true);
        setSelected(registry.isUseAll());
    }


    @Override
    protected void execute() {
        registry.useAll();
        listener.update();
    }
}
