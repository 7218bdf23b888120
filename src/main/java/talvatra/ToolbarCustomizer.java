package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Adds items to a toolbar after its configured items.
 */
@FunctionalInterface
public interface ToolbarCustomizer {
    void customize(@NotNull MenuSink toolbar);
}
