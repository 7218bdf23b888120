package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the actions of an action set.
 */
public interface ActionSetBuilder {
    void add(@NotNull ActionId action);
}
