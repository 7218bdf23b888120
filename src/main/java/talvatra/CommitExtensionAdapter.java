package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The hooks extensions add to the commit command of the project window. Extensions register no hooks yet, so it adds nothing to the command.
 */
public final class CommitExtensionAdapter implements SelectionSupport {
    private CommitExtensionAdapter() {
    }

    @NotNull
    public static SelectionSupport create(final boolean showDialog, @NotNull final Object extensionHost, @NotNull final Object extensionSettings, @NotNull final java.util.concurrent.Executor guiExecutor) {
        return new CommitExtensionAdapter();
    }
}
