package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Development action that dumps the directory tree of the project window. The tree offers nothing
 * to dump, so the action stays disabled.
 */
public final class DebugTreeAction extends AbstractProgressTask {
    public DebugTreeAction(@NotNull final DirectoryTree tree) {
        setEnabled(false);
    }

    @Override
    protected void execute() {
    }

    @Override
    protected boolean computeEnabled() {
        return false;
    }
}
