package talvatra;

import org.jetbrains.annotations.NotNull;

public interface CommitRunner {
    /**
     * The runnable continues the chain after the options have been applied.
     */
    boolean tryHandle(@NotNull CompareOptions compareOptions, @NotNull Runnable runnable);

    /**
     * Finishes what the runner started for the commit, once the commit is done.
     */
    void flush();

    /**
     * Drops what the runner prepared for the commit, so that a later flush does nothing.
     */
    void cancel();
}
