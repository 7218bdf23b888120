package talvatra;

import org.jetbrains.annotations.NotNull;

public interface CommitRunner {
    /**
     * The runnable continues the chain after the options have been applied.
     */
    boolean run(@NotNull CompareOptions compareOptions, @NotNull Runnable runnable);

    void cancel();
}
