package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of a project window by action id, each registered with the view settings it shows.
 */
public interface ComponentRegistry {
    void register(@NotNull ActionId actionId, @NotNull AbstractProgressTask component, @NotNull ViewSettings settings);

    @Nullable
    AbstractProgressTask getComponent(@NotNull ActionId actionId);

    Collection getComponents();
}
