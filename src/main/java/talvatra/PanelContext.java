package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of a window or panel, by their ids, for its menus and tool bars.
 */
public interface PanelContext {

    /**
     * The action registered for the id; null when the panel has none.
     */
    @Nullable
    AbstractProgressTask getAction(@NotNull ActionId id);
}
