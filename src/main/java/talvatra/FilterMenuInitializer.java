package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the menu of a filter field each time it opens.
 */
@FunctionalInterface
public interface FilterMenuInitializer {
    /**
     * Puts the menu's actions, in order, into the list.
     */
    void initialize(@NotNull List<AbstractProgressTask> menu);
}
