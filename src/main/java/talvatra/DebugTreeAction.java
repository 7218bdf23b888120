package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Development action that dumps the directory tree of the project window. The tree offers nothing
 * to dump, so the action stays disabled.
 */
public final class DebugTreeAction extends DisabledAction {
    public DebugTreeAction(@NotNull final DirectoryTree tree) {
    }
}
