package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The hooks extensions add to the update command of the project window. Extensions register no hooks yet, so it adds nothing to the command.
 */
public final class UpdateExtensionAdapter implements SelectionSupport {
    private UpdateExtensionAdapter() {
    }

    @NotNull
    public static SelectionSupport create(@NotNull final Object extensionHost, @NotNull final Object extensionSettings, @NotNull final java.util.concurrent.Executor guiExecutor) {
        return new UpdateExtensionAdapter();
    }
}
