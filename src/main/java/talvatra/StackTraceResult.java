package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What writing a stack trace to a bug report gave: the text written, and a class that could not
 * be found while doing so (null if none), which hints at a broken installation.
 */
public final class StackTraceResult {

    @NotNull
    public final String text;
    @Nullable
    public final ClassNotFoundException cause;

    public StackTraceResult(@NotNull final String text, @Nullable final ClassNotFoundException cause) {
        this.text = text;
        this.cause = cause;
    }
}
