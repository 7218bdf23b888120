package talvatra;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the handler registered under a command name with the command's arguments, e.g. the paths
 * another launch of the program was started with.
 */
public final class RequestDispatcher {
    private final Map<String, Consumer<List<String>>> handlers = new ConcurrentHashMap<>();

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void register(@NotNull final String name, @NotNull final Consumer<List<String>> handler) {
        handlers.put(name, handler);
    }

    /**
     * Whether a handler is registered under the name; it has then been run.
     */
    public boolean dispatch(@NotNull final String name, @NotNull final List<String> arguments) {
        final Consumer<List<String>> handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.accept(arguments);
        return true;
    }
}
