package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a menu with the actions of a panel that a filler picks by id, in the order picked; ids the
 * panel has no action for are left out.
 */
public final class SimpleActionSet implements MenuContributor {
    @NotNull
    private final ActionMap actions;
    @NotNull
    private final Consumer<ActionSetBuilder> filler;

    public SimpleActionSet(@NotNull final ActionMap actions, @NotNull final Consumer<ActionSetBuilder> filler) {
        this.actions = actions;
        this.filler = filler;
    }

    @Override
    public void fillMenu(@NotNull final MenuSink menu) {
        final List<ActionId> ids = new ArrayList<>();
        filler.accept(ids::add);
        for (ActionId id : ids) {
            final AbstractProgressTask action = actions.get(id);
            if (action != null) {
                menu.add(action);
            }
        }
    }
}
