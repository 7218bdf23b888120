package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the menu path under which an action appears in a window's menus.
 */
@FunctionalInterface
public interface LabelLookup {
    /**
     * Null for an action that no menu holds.
     */
    @Nullable
    String getLabel(@NotNull ActionId action);
}
