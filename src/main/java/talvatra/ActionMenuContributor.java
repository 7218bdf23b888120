package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A menu made of registered actions, laid out by id.
 */
public final class ActionMenuContributor implements MenuContributor {
    private final ActionMap actions;
    private final Consumer<MenuItemList> layout;

    public ActionMenuContributor(@NotNull final ActionMap actions, @NotNull final Consumer<MenuItemList> layout) {
        this.actions = actions;
        this.layout = layout;
    }

    @Override
    public void fillMenu(@NotNull final MenuSink menu) {
        layout.accept(new MenuItemList(actions, menu));
    }
}
