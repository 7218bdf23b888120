package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The compare tool extensions add to one compare command of the project window. Extensions register no hooks yet, so it adds nothing to the command.
 */
public final class CompareTool implements SelectionSupport {
    private CompareTool() {
    }

    @NotNull
    public static SelectionSupport create(@NotNull final CompareModes mode, @NotNull final Object extensionHost) {
        return new CompareTool();
    }
}
