package talvatra;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out temporary file names that are unique within this process and distinct from those of
 * other processes using the same prefix.
 */
public final class TempNames {

    private final String processPart = ProcessHandle.current().pid() + "-" + Long.toString(System.currentTimeMillis(), 36);
    private final AtomicLong counter = new AtomicLong();

    /**
     * Returns a new name, e.g. "trigger-4711-lx2k9a-1" for the prefix "trigger-".
     */
    @NotNull
    public String next(@NotNull String prefix) {
        return prefix + processPart + "-" + counter.incrementAndGet();
    }
}
