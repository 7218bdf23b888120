package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Registers {@link ShutdownHook}s with the runtime, so they run when the process exits.
 */
final class ShutdownHooks {

    private ShutdownHooks() {
    }

    public static void register(@NotNull ShutdownHook hook) {
        Runtime.getRuntime().addShutdownHook(hook);
    }
}
