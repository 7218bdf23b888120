package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Sets up the filter fields of a log's filter panel.
 */
@FunctionalInterface
public interface FilterConfigurer {
    void configure(@NotNull FilterPanelImpl panel);
}
