package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a context menu with actions each time the menu opens.
 */
@FunctionalInterface
public interface MenuContributor {

    void fillMenu(@NotNull MenuSink menu);
}
