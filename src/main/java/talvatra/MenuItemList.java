package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Lays out a menu by action ids: each id adds the action registered for it, ids without an
 * action are left out.
 */
public final class MenuItemList {
    private final ActionMap actions;
    private final MenuSink sink;

    MenuItemList(@NotNull final ActionMap actions, @NotNull final MenuSink sink) {
        this.actions = actions;
        this.sink = sink;
    }

    public void add(@NotNull final ActionId id) {
        final AbstractProgressTask action = actions.get(id);
        if (action != null) {
            sink.add(action);
        }
    }

    public void addSeparator() {
        sink.addSeparator();
    }
}
