package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The one set of debug settings of the running program, shared by the debug actions of every
 * project window.
 */
public final class DebugSettings {
    private static final DebugSettings INSTANCE = new DebugSettings();

    private DebugSettings() {
    }

    @NotNull
    public static DebugSettings getInstance() {
        return INSTANCE;
    }
}
