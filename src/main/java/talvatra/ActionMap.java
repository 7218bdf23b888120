package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of a window or view by action id, in the order they were registered.
 */
public class ActionMap implements PanelContext {
    private final Map<ActionId, AbstractProgressTask> actions = new LinkedHashMap<>();

    /**
     * Registers the action under the id, which it takes as its action id, named as the menu model
     * names that id (if it names it). A later registration of the same id replaces the earlier one.
     */
    public void register(@NotNull final ActionId id, @NotNull final AbstractProgressTask action, @NotNull final MenuModel menuModel) {
        action.setActionId(id);
        final String name = menuModel.getMenuItemName(id);
        if (name != null) {
            // The menu label's mnemonic marker is no part of the action's name.
            action.setName(Strings.stripMnemonics(name));
        }
        actions.put(id, action);
    }

    @Nullable
    public AbstractProgressTask get(@NotNull final ActionId id) {
        return actions.get(id);
    }

    @Nullable
    @Override
    public AbstractProgressTask getAction(@NotNull final ActionId id) {
        return get(id);
    }

    @NotNull
    public Collection getAll() {
        return Collections.unmodifiableCollection(actions.values());
    }

    /**
     * A runnable that runs the action registered under the id; it does nothing if none is.
     */
    @NotNull
    public Runnable createRunnable(@NotNull final ActionId id) {
        final AbstractProgressTask action = actions.get(id);
        return () -> {
            if (action != null) {
                action.run();
            }
        };
    }
}
