package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A hook failure message split into the hook's output and the message up to "with output:".
 */
public final class HookInfo {

    @NotNull
    private final String output;
    @NotNull
    private final String message;

    public HookInfo(@NotNull String output, @NotNull String message) {
        this.output = output;
        this.message = message;
    }

    @NotNull
    public String getOutput() {
        return output;
    }

    @NotNull
    public String getMessage() {
        return message;
    }
}
