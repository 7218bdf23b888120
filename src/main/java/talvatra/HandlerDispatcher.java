package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hands a menu entry that is filled at build time to the handler registered for its id.
 */
public interface HandlerDispatcher {
    void dispatch(@NotNull String id, @NotNull MenuBuilder2 menu);
}
