package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the actions of a window or view by id, names them after its menu model and gives them
 * their key bindings.
 */
public abstract class ActionRegistry {
    private final MenuModel menuModel;
    private final MenuRegistrar registrar;
    private final ActionMap actions = new ActionMap();

    protected ActionRegistry(@NotNull final MenuModel menuModel, @NotNull final MenuRegistrar registrar) {
        this.menuModel = menuModel;
        this.registrar = registrar;
    }

    /**
     * Registers the action under the id and applies the key binding configured for it.
     */
    public void addAction(@NotNull final ActionId id, @NotNull final AbstractProgressTask action) {
        actions.register(id, action, menuModel);
        registrar.applyKeystroke(action);
    }

    @NotNull
    public ActionMap getActions() {
        return actions;
    }

    /**
     * Brings the enabled state of the registered actions up to date, once the window is built.
     */
    public void initialize() {
        for (final Object action : actions.getAll()) {
            ((AbstractProgressTask) action).updateState();
        }
    }

    /**
     * Takes the key bindings away from all registered actions.
     */
    public void dispose() {
        for (final Iterator iterator = actions.getAll().iterator(); iterator.hasNext(); ) {
            registrar.unregister((AbstractProgressTask) iterator.next());
        }
    }
}
