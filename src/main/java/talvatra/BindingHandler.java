package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and stores the key bindings of actions: registered defaults plus persisted overrides.
 */
public interface BindingHandler {
    /** The key bound to the action (the stored override, else the registered default), or null. */
    @Nullable
    KeyBinding resolveBinding(@NotNull ActionId actionId);

    /** Stores the bindings (action id to key binding) that differ from the registered defaults. */
    void storeBindings(@NotNull Map bindings);
}
