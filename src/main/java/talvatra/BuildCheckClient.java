package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the outcome of an update check.
 */
public interface BuildCheckClient {

    void report(@NotNull BuildStatus status, @NotNull String version, @NotNull String message);
}
