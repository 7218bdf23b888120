package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Development action that edits the debug settings. The debug settings hold no options, so the
 * action stays disabled.
 */
public final class DebugSettingsAction extends DisabledAction {
    public DebugSettingsAction(@NotNull final DebugSettings settings) {
    }
}
