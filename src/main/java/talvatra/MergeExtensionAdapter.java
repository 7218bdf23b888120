package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The hooks extensions add to the merge command of the project window. Extensions register no hooks yet, so it adds nothing to the command.
 */
public final class MergeExtensionAdapter implements SelectionSupport {
    private MergeExtensionAdapter() {
    }

    @NotNull
    public static SelectionSupport create(@NotNull final Object extensionHost, @NotNull final Object extensionSettings, @NotNull final java.util.concurrent.Executor guiExecutor) {
        return new MergeExtensionAdapter();
    }
}
