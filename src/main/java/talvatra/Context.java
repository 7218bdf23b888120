package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the display name (menu label) of an action.
 */
public interface Context {
    @NotNull
    String getName(@NotNull ActionId key);
}
